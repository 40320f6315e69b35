// Stands in for the daimajia slider (com.daimajia.slider:library, whose 1.1.5 lacks setBackgroundColor): slides a page's description bar in.
package com.daimajia.slider.library.Animations;

import android.view.View;

public class DescriptionAnimation {

    /** Tag of the description bar in a slide's view. */
    public static final String DESCRIPTION_BAR = "description_layout";

    private int backgroundColor = 0x77000000;

    /** Colour of the description bar behind the text. */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** Called by the slider each time a page comes into view. */
    public void onNextItemAppear(View slide) {
        // The bar is found by its tag here; the library finds it by its view id.
        View bar = slide.findViewWithTag(DESCRIPTION_BAR);
        if (bar == null) {
            return;
        }
        bar.setBackgroundColor(backgroundColor);
        bar.setTranslationY(bar.getHeight());
        bar.animate().translationY(0).setDuration(400).start();
    }
}

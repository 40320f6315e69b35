// Stands in for the daimajia slider (com.daimajia.slider:library): a page showing an image with its description along the bottom.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;

public class TextSliderView extends BaseSliderView {

    private View view;

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // The page is built once and reused here; the library's getView inflates a new layout on
        // every call.
        if (view == null) {
            FrameLayout page = new FrameLayout(context);
            ImageView image = new ImageView(context);
            page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            TextView bar = new TextView(context);
            bar.setTag(DescriptionAnimation.DESCRIPTION_BAR);
            bar.setText(description);
            bar.setTextColor(Color.WHITE);
            bar.setBackgroundColor(0x77000000);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            bar.setPadding(padding, padding / 2, padding, padding / 2);
            bar.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            page.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            bindImage(page, image);
            view = page;
        }
        return view;
    }
}

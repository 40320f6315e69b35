// Stands in for overscroll-decor (me.everything): the bounce effect along the horizontal axis.
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecorAdapter;

public class HorizontalOverScrollBounceEffectDecorator extends OverScrollBounceEffectDecorator {

    /**
     * Unlike the library, no constructor takes the adapter alone with default ratios.
     */
    public HorizontalOverScrollBounceEffectDecorator(IOverScrollDecorAdapter adapter, float touchDragRatioFwd,
                                                     float touchDragRatioBck, float decelerateFactor) {
        super(adapter, touchDragRatioFwd, touchDragRatioBck, decelerateFactor);
    }

    @Override
    protected float position(MotionEvent event) {
        return event.getRawX();
    }

    @Override
    protected void translate(View view, float offset) {
        view.setTranslationX(offset);
    }
}

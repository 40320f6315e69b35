// Stands in for overscroll-decor (me.everything): the ends of a HorizontalScrollView.
package me.everything.android.ui.overscroll.adapters;

import android.view.View;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewOverScrollDecorAdapter implements IOverScrollDecorAdapter {

    private final HorizontalScrollView view;

    public HorizontalScrollViewOverScrollDecorAdapter(HorizontalScrollView view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isInAbsoluteStart() {
        return !view.canScrollHorizontally(-1);
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return !view.canScrollHorizontally(1);
    }
}

// Stands in for overscroll-decor (me.everything): tells whether a scrolling view sits at either end.
package me.everything.android.ui.overscroll.adapters;

import android.view.View;

public interface IOverScrollDecorAdapter {

    View getView();

    boolean isInAbsoluteStart();

    boolean isInAbsoluteEnd();
}

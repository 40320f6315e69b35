// Stands in for overscroll-decor (me.everything) on the support RecyclerView: the ends of its list, along its layout's direction.
package me.everything.android.ui.overscroll.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewOverScrollDecorAdapter implements IOverScrollDecorAdapter {

    private final RecyclerView view;

    /**
     * Any layout manager, or none, is accepted here; the library's adapter throws for managers
     * other than linear or staggered grid.
     */
    public RecyclerViewOverScrollDecorAdapter(RecyclerView view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    private boolean horizontal() {
        return view.getLayoutManager() != null && view.getLayoutManager().canScrollHorizontally();
    }

    @Override
    public boolean isInAbsoluteStart() {
        return horizontal() ? !view.canScrollHorizontally(-1) : !view.canScrollVertically(-1);
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return horizontal() ? !view.canScrollHorizontally(1) : !view.canScrollVertically(1);
    }
}

// Stands in for overscroll-decor (me.everything; the served 1.1.1 takes only AndroidX RecyclerViews): a bounce effect attached to a scrolling view.
package me.everything.android.ui.overscroll;

public interface IOverScrollDecor {

    int STATE_IDLE = 0;
    /** Pulled past the top (or left) edge; the offset is positive. */
    int STATE_DRAG_START_SIDE = 1;
    /** Pulled past the bottom (or right) edge; the offset is negative. */
    int STATE_DRAG_END_SIDE = 2;
    /** Released and springing back to rest. */
    int STATE_BOUNCE_BACK = 3;

    /**
     * Lacks the library's state listener, getView and getCurrentState.
     */
    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);

    /** Removes the effect and puts the view back at rest. */
    void detach();
}

// Stands in for overscroll-decor (me.everything): told of every change of the over-scroll state or offset.
package me.everything.android.ui.overscroll;

public interface IOverScrollUpdateListener {

    void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset);
}

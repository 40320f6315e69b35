// Stand-in for swipe (com.github.pwittchen.swipe): tells swipe direction from the touch events given to it.
package com.github.pwittchen.swipe.library;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class Swipe {

    private final int swipingThreshold;
    private final int swipedThreshold;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private float downX, downY;

    /** Moves of more than 20 px count as swiping, and a release after more than 100 px as a swipe. */
    public Swipe() {
        this(20, 100);
    }

    public Swipe(int swipingThreshold, int swipedThreshold) {
        this.swipingThreshold = swipingThreshold;
        this.swipedThreshold = swipedThreshold;
    }

    public void addListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** Feed every touch event here; true when the event was part of a swipe. */
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return report(event, swipingThreshold, false);
            case MotionEvent.ACTION_UP:
                return report(event, swipedThreshold, true);
            default:
                return false;
        }
    }

    private boolean report(MotionEvent event, int threshold, boolean finished) {
        float dx = event.getX() - downX, dy = event.getY() - downY;
        boolean horizontal = Math.abs(dx) >= Math.abs(dy);
        float distance = horizontal ? dx : dy;
        if (Math.abs(distance) <= threshold) return false;
        for (SwipeListener l : listeners) {
            if (horizontal && distance < 0) {
                if (finished) l.onSwipedLeft(event); else l.onSwipingLeft(event);
            } else if (horizontal) {
                if (finished) l.onSwipedRight(event); else l.onSwipingRight(event);
            } else if (distance < 0) {
                if (finished) l.onSwipedUp(event); else l.onSwipingUp(event);
            } else {
                if (finished) l.onSwipedDown(event); else l.onSwipingDown(event);
            }
        }
        return true;
    }
}

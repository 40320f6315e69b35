// Stand-in for SwipeBackHelper (com.jude.swipbackhelper): drag the activity's content right to finish it.
package com.jude.swipbackhelper;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackPage {

    final Activity activity;
    private boolean enable = true;
    private int edge;
    private float edgePercent = -1;
    private float sensitivity = 1f;
    private boolean relateEnable;
    private int relateOffset = 500;
    private SwipeLayout layout;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
        this.edge = (int) (20 * activity.getResources().getDisplayMetrics().density);
    }

    /** Moves the window's content into a layout that tracks the swipe; done once. */
    private void attach() {
        if (layout != null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) return;
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout = new SwipeLayout();
        layout.addView(content);
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enable = enable;
        if (enable) attach();
        return this;
    }

    public SwipeBackPage setSwipeEdge(int swipeEdge) {
        this.edge = swipeEdge;
        this.edgePercent = -1;
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float swipeEdgePercent) {
        this.edgePercent = swipeEdgePercent;
        return this;
    }

    /** Higher sensitivity lowers the distance a finger must move before the swipe starts. */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = Math.max(0.01f, Math.min(1f, sensitivity));
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        this.relateEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int offset) {
        this.relateOffset = offset;
        return this;
    }

    private class SwipeLayout extends FrameLayout {
        private float downX, downY;
        private boolean dragging;
        private VelocityTracker velocity;

        SwipeLayout() {
            super(activity);
        }

        private int edgeWidth() {
            return edgePercent >= 0 ? (int) (getWidth() * edgePercent) : edge;
        }

        private float slop() {
            return ViewConfiguration.get(activity).getScaledTouchSlop() / sensitivity;
        }

        private void move(float x) {
            View content = getChildAt(0);
            // Only the content slides here, with no shadow or dimming drawn beside it, whereas
            // SwipeBackHelper's layout draws both during the drag.
            if (content != null) content.setTranslationX(x);
            SwipeBackPage pre = relateEnable ? SwipeBackHelper.getPrePage(SwipeBackPage.this) : null;
            if (pre != null && pre.layout != null && pre.layout.getChildCount() > 0 && getWidth() > 0) {
                pre.layout.getChildAt(0).setTranslationX(-relateOffset * (1 - x / getWidth()) * (x > 0 ? 1 : 0));
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!enable) return false;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX, dy = ev.getY() - downY;
                    if (downX <= edgeWidth() && dx > slop() && dx > Math.abs(dy) * 2) {
                        dragging = true;
                        downX = ev.getX();
                    }
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging) return super.onTouchEvent(ev);
            if (velocity == null) velocity = VelocityTracker.obtain();
            velocity.addMovement(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    move(Math.max(0, ev.getX() - downX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    velocity.computeCurrentVelocity(1000);
                    float x = getChildAt(0) == null ? 0 : getChildAt(0).getTranslationX();
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (x > getWidth() / 3f || velocity.getXVelocity() > 1000);
                    velocity.recycle();
                    velocity = null;
                    dragging = false;
                    settle(x, close ? getWidth() : 0, close);
                    break;
            }
            return true;
        }

        private void settle(float from, float to, final boolean finish) {
            ValueAnimator animator = ValueAnimator.ofFloat(from, to);
            animator.setDuration(200);
            animator.addUpdateListener(a -> move((Float) a.getAnimatedValue()));
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (finish) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                }
            });
            animator.start();
        }
    }
}

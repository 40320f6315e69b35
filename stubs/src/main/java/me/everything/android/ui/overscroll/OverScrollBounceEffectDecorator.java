// Stands in for overscroll-decor (me.everything): drags a view at either end of its scroll past the edge and springs it back on release.
package me.everything.android.ui.overscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import me.everything.android.ui.overscroll.adapters.IOverScrollDecorAdapter;

public abstract class OverScrollBounceEffectDecorator implements IOverScrollDecor, View.OnTouchListener {

    private final IOverScrollDecorAdapter adapter;
    private final float touchDragRatioFwd;
    private final float touchDragRatioBck;
    private final float decelerateFactor;
    private IOverScrollUpdateListener listener;
    private int state = STATE_IDLE;
    private float offset;
    private float lastPos = Float.NaN;
    private ValueAnimator bounceBack;

    /**
     * A finger move of d pixels moves the view d / touchDragRatioFwd away from its edge, or
     * d / touchDragRatioBck back towards it; decelerateFactor sets how strongly the spring back
     * eases out (its sign is ignored).
     */
    protected OverScrollBounceEffectDecorator(IOverScrollDecorAdapter adapter, float touchDragRatioFwd,
                                              float touchDragRatioBck, float decelerateFactor) {
        this.adapter = adapter;
        this.touchDragRatioFwd = touchDragRatioFwd;
        this.touchDragRatioBck = touchDragRatioBck;
        this.decelerateFactor = decelerateFactor;
        View view = adapter.getView();
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(this);
    }

    protected abstract float position(MotionEvent event);

    protected abstract void translate(View view, float offset);

    @Override
    public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * The over-scroll mode stays at never here, whereas the library's detach sets it back to
     * OVER_SCROLL_ALWAYS.
     */
    @Override
    public void detach() {
        View view = adapter.getView();
        view.setOnTouchListener(null);
        if (bounceBack != null) {
            bounceBack.cancel();
        }
        translate(view, 0);
        offset = 0;
        state = STATE_IDLE;
    }

    private void update(int newState, float newOffset) {
        state = newState;
        offset = newOffset;
        translate(adapter.getView(), newOffset);
        if (listener != null) {
            listener.onOverScrollUpdate(this, newState, newOffset);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float pos = position(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastPos = pos;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(lastPos)) {
                    lastPos = pos;
                    return false;
                }
                float delta = pos - lastPos;
                lastPos = pos;
                if (state != STATE_DRAG_START_SIDE && state != STATE_DRAG_END_SIDE) {
                    if (delta > 0 && adapter.isInAbsoluteStart()) {
                        if (bounceBack != null) {
                            bounceBack.cancel();
                        }
                        state = STATE_DRAG_START_SIDE;
                    } else if (delta < 0 && adapter.isInAbsoluteEnd()) {
                        if (bounceBack != null) {
                            bounceBack.cancel();
                        }
                        state = STATE_DRAG_END_SIDE;
                    } else {
                        return false;
                    }
                }
                boolean outwards = (state == STATE_DRAG_START_SIDE) == (delta > 0);
                float next = offset + delta / (outwards ? touchDragRatioFwd : touchDragRatioBck);
                if (state == STATE_DRAG_START_SIDE ? next <= 0 : next >= 0) {
                    update(STATE_IDLE, 0);
                    return false;
                }
                update(state, next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPos = Float.NaN;
                if (state == STATE_DRAG_START_SIDE || state == STATE_DRAG_END_SIDE) {
                    springBack();
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Springs back straight from the release point; the library first runs a velocity-based
     * slow-down that uses decelerateFactor, then bounces back. Here decelerateFactor only shapes
     * the ease-out, and the duration is 200 ms plus 1 ms per pixel of offset, capped at 800: an
     * offset of 150 gives 350 ms.
     */
    private void springBack() {
        update(STATE_BOUNCE_BACK, offset);
        bounceBack = ValueAnimator.ofFloat(offset, 0);
        bounceBack.setDuration((long) Math.min(800, 200 + Math.abs(offset)));
        bounceBack.setInterpolator(new DecelerateInterpolator(decelerateFactor == 0 ? 1 : Math.abs(decelerateFactor)));
        bounceBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                update(STATE_BOUNCE_BACK, (Float) animation.getAnimatedValue());
            }
        });
        bounceBack.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    update(STATE_IDLE, 0);
                }
            }
        });
        bounceBack.start();
    }
}

// Stands in for SlidingMenu (jfeinstein SlidingMenu): a content view sliding aside to show a menu behind it.
package menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The last child is the content; the children before it are the menus behind it: in mode 0 the
 * first one is the left menu, in mode 1 the right menu, in mode 2 the first is left and the second
 * right. Touch mode 0 opens by dragging from the edge, 1 from anywhere, 2 not by touch.
 */
public class SideMenu extends FrameLayout {

    /** Told when the menu has closed. */
    public interface OnClosedListener {
        void onClosed();
    }

    /** Told when the menu has opened. */
    public interface OnOpenedListener {
        void onOpened();
    }

    private static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
    private static final int TOUCH_MARGIN = 0, TOUCH_FULLSCREEN = 1, TOUCH_NONE = 2;

    private int mode = LEFT;
    private int touchModeAbove = TOUCH_MARGIN;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private int behindOffset;
    private int behindWidth = -1;
    private OnClosedListener onClosedListener;
    private OnOpenedListener onOpenedListener;

    /** Current horizontal shift of the content: positive shows the left menu, negative the right. */
    private float shift;
    /** The side the content rests at or heads for: 1 beside the left menu, -1 the right, 0 in view. */
    private int side;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;
    private final int edgeSize;
    private ValueAnimator animator;

    public SideMenu(Activity activity) {
        super(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        edgeSize = (int) (24 * activity.getResources().getDisplayMetrics().density);
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** How far (0..1) the menu darkens while the content covers it. */
    public void setFadeDegree(float fadeDegree) {
        // No range check here; SlidingMenu throws IllegalStateException for a degree outside 0..1.
        this.fadeDegree = fadeDegree;
    }

    /** The menu spans the width less this many pixels of content left in view. */
    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        this.behindWidth = -1;
        requestLayout();
    }

    public void setBehindWidth(int behindWidth) {
        this.behindWidth = behindWidth;
        requestLayout();
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.onClosedListener = listener;
    }

    public boolean isMenuOpen() {
        return shift != 0;
    }

    /** Opens the left menu, or the right one in mode 1. */
    public void openMenu() {
        settleSide(mode == RIGHT ? -1 : 1);
    }

    public void closeMenu() {
        settleSide(0);
    }

    /** Shows the menu when the content is in view or heads there, otherwise the content again. */
    public void toggle() {
        if (side != 0) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    /** Opens the secondary menu: the right one, where there is one. */
    public void showSecondaryMenu() {
        settleSide(-1);
    }

    /** Before the first layout the side is only kept, and the layout puts the content there. */
    private void settleSide(int side) {
        this.side = side;
        if (isLaidOut()) {
            settle(side * menuWidth());
        }
    }

    private int menuWidth() {
        int width = behindWidth > 0 ? behindWidth : getMeasuredWidth() - behindOffset;
        return Math.max(0, width);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View leftMenu() {
        return mode != RIGHT && getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View rightMenu() {
        if (mode == RIGHT) {
            return getChildCount() > 1 ? getChildAt(0) : null;
        }
        return mode == LEFT_RIGHT && getChildCount() > 2 ? getChildAt(1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpec = MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (View menu : new View[]{leftMenu(), rightMenu()}) {
            if (menu != null) {
                menu.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The menus stay put while the content slides; SlidingMenu moves them at behindScrollScale
        // of the content's pace.
        View left = leftMenu();
        if (left != null) {
            left.layout(0, 0, left.getMeasuredWidth(), b - t);
        }
        View right = rightMenu();
        if (right != null) {
            right.layout(r - l - right.getMeasuredWidth(), 0, r - l, b - t);
        }
        applyShift(dragging || animator != null && animator.isRunning() ? shift : side * menuWidth());
    }

    private void applyShift(float value) {
        int width = menuWidth();
        float min = rightMenu() != null ? -width : 0;
        float max = leftMenu() != null ? width : 0;
        shift = Math.max(min, Math.min(max, value));
        View content = content();
        if (content != null) {
            content.setTranslationX(shift);
        }
        View left = leftMenu();
        View right = rightMenu();
        float open = width > 0 ? Math.abs(shift) / width : 0;
        if (left != null) {
            left.setVisibility(shift > 0 ? VISIBLE : INVISIBLE);
            // Fades by lowering the menu's own alpha, so it turns see-through; SlidingMenu instead
            // paints black over the menu with alpha fadeDegree times the closed fraction. With
            // fadeDegree 0.35 and the menu a quarter open, alpha here is 1 - 0.35 * 0.75 = 0.7375.
            left.setAlpha(1 - fadeDegree * (1 - open));
        }
        if (right != null) {
            right.setVisibility(shift < 0 ? VISIBLE : INVISIBLE);
            right.setAlpha(1 - fadeDegree * (1 - open));
        }
        invalidate();
    }

    private void settle(final float target) {
        if (animator != null) {
            animator.cancel();
        }
        final boolean wasOpen = isMenuOpen();
        animator = ValueAnimator.ofFloat(shift, target);
        // A fixed 250 ms; SlidingMenu's settle time grows with the distance, up to 600 ms.
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyShift((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isMenuOpen() && onOpenedListener != null) {
                    onOpenedListener.onOpened();
                } else if (!isMenuOpen() && wasOpen && onClosedListener != null) {
                    onClosedListener.onClosed();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View content = content();
        if (shadowDrawable != null && shadowWidth > 0 && content != null && shift != 0) {
            int edge = (int) (shift > 0 ? content.getLeft() + shift : content.getRight() + shift);
            if (shift > 0) {
                // One drawable serves both sides here; SlidingMenu draws the right menu's shadow
                // from a separate secondary shadow drawable.
                shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            } else {
                shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            }
            shadowDrawable.draw(canvas);
        }
    }

    private boolean canStartDrag(float x) {
        if (touchModeAbove == TOUCH_NONE && !isMenuOpen()) {
            return false;
        }
        if (touchModeAbove == TOUCH_FULLSCREEN || isMenuOpen()) {
            return true;
        }
        return (leftMenu() != null && x < edgeSize) || (rightMenu() != null && x > getWidth() - edgeSize);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop && canStartDrag(downX)) {
                    dragging = true;
                    lastX = event.getX();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return canStartDrag(event.getX());
            case MotionEvent.ACTION_MOVE:
                if (animator != null) {
                    animator.cancel();
                }
                dragging = true;
                applyShift(shift + event.getX() - lastX);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging && isMenuOpen()) {
                    closeMenu();
                } else {
                    // The side is chosen by position alone: with a 600 px menu, a shift of 301
                    // opens the left menu and 299 closes it. SlidingMenu also weighs fling
                    // velocity.
                    int half = menuWidth() / 2;
                    settleSide(shift > half ? 1 : shift < -half ? -1 : 0);
                }
                dragging = false;
                return true;
        }
        return false;
    }
}

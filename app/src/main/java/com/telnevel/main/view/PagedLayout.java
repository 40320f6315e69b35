/*
 * Arranges the children in one horizontal row, each as wide as the layout, and shows one at a time
 * through the view's own scroll offset. Touch handling runs in two stages. onInterceptTouchEvent
 * claims a mostly horizontal gesture from the children. onTouchEvent then drags the offset and, on
 * release, picks a screen by fling speed or by position. scrollToScreen starts the Scroller,
 * computeScroll steps it frame by frame, and currentScreen is the index they all share.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one screen wide each, and pages between them by swiping. A
 * swipe past half a screen, or a fast fling, moves to the neighbouring screen; anything less
 * springs back. The callback learns the index of every screen reached.
 */
public class PagedLayout extends ViewGroup
{
	public static interface ScrollToScreenCallback
	{
		public void onScrollToScreen(int index);
	}

	/**
	 * Pixels per second, because onTouchEvent measures velocity over 1000 ms; a positive X
	 * velocity is a swipe to the right, towards the previous screen.
	 */
	private static final int SNAP_VELOCITY = 600;
	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private ScrollToScreenCallback scrollToScreenCallback;
	private int currentScreen = 0;
	private float lastMotionX;
	/**
	 * Where the gesture began; the intercept test compares total movement from here, not the step
	 * since the last event.
	 */
	private float downX, downY;
	private boolean dragging;

	public PagedLayout(Context context)
	{
		super(context);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollToScreenCallback(ScrollToScreenCallback scrollToScreenCallback)
	{
		this.scrollToScreenCallback = scrollToScreenCallback;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// A wrapping height is the tallest screen's.
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, i * width + width, child.getMeasuredHeight());
		}
		// Clamps the index after children are removed, so the offset never points past the last
		// screen; with no children it becomes 0.
		if (currentScreen >= getChildCount())
			currentScreen = Math.max(0, getChildCount() - 1);
		// While an animation runs, computeScroll owns the offset; otherwise the offset is pinned
		// so a resize keeps the current screen aligned.
		if (scroller.isFinished())
			scrollTo(currentScreen * width, 0);
	}

	/**
	 * Scrolls smoothly to the screen; an index outside the children is clamped.
	 */
	public void scrollToScreen(int index)
	{
		index = Math.max(0, Math.min(index, getChildCount() - 1));
		int delta = index * getWidth() - getScrollX();
		// The duration is twice the distance in milliseconds, capped at 600: a 150 px move takes
		// 300 ms and a 480 px move takes 600 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
		currentScreen = index;
		invalidate();
		if (scrollToScreenCallback != null)
			scrollToScreenCallback.onScrollToScreen(index);
	}

	private void snapToDestination()
	{
		int width = getWidth();
		if (width == 0)
			return;
		// Adding half a width rounds to the nearest screen: with width 480, scroll 700 gives
		// (700+240)/480 = 1, while 730 gives 2.
		scrollToScreen((getScrollX() + width / 2) / width);
	}

	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastMotionX = ev.getX();
			downY = ev.getY();
			// A touch during an animation claims the gesture at once, so the finger can catch the
			// moving screens.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a mostly horizontal move past the slop is taken from the children.
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (dx > touchSlop && dx > dy) {
				dragging = true;
				// Resetting the last X here keeps the first drag step in onTouchEvent from jumping
				// by the slop distance.
				lastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			lastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastMotionX - ev.getX());
			lastMotionX = ev.getX();
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			// The offset stays between 0 and the start of the last screen; 3 children 480 wide cap
			// it at 960.
			int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// A fast fling moves exactly one screen from currentScreen, whatever distance was
			// dragged.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				scrollToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				scrollToScreen(currentScreen + 1);
			} else {
				snapToDestination();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}
}

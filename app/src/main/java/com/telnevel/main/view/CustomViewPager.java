/*
 * Keeps two flags that the touch overrides read on every event: scrollable blocks paging entirely,
 * and vertical routes each event through swapXY first.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that can page vertically and whose swiping can be turned off. Vertical paging keeps
 * the horizontal machinery: a page transformer moves each page up instead of sideways, and touch
 * coordinates are swapped so an up or down swipe drives the pager.
 */
public class CustomViewPager extends ViewPager
{
	private boolean scrollable = true;
	private boolean vertical = false;

	public CustomViewPager(Context context)
	{
		super(context);
	}

	public void setScrollable(boolean scrollable)
	{
		this.scrollable = scrollable;
	}

	public void setVertical(boolean vertical)
	{
		this.vertical = vertical;
		if (vertical) {
			// The true flag makes the pager draw its pages in reverse order.
			setPageTransformer(true, new ViewPager.PageTransformer() {
				@Override
				public void transformPage(View page, float position) {
					// Cancels the horizontal shift and moves the page by its height instead.
					page.setTranslationX(page.getWidth() * -position);
					// Example: the next page at position 1 is shifted back by its width and placed
					// one height below.
					page.setTranslationY(page.getHeight() * position);
				}
			});
		} else {
			setPageTransformer(false, null);
			// Translations left by the vertical transformer stay on the pages, so they are reset
			// here.
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setTranslationX(0);
				getChildAt(i).setTranslationY(0);
			}
		}
	}

	/**
	 * Maps a vertical gesture onto the horizontal axis the pager reads.
	 */
	private MotionEvent swapXY(MotionEvent ev)
	{
		float width = getWidth();
		float height = getHeight();
		// The fraction of the height becomes the same fraction of the width, so a swipe over half
		// the height reads as one over half the width.
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;
		ev.setLocation(newX, newY);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// With scrolling off, touches are never taken from children and swipes do nothing.
		if (!scrollable)
			return false;
		if (!vertical)
			return super.onInterceptTouchEvent(ev);
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// The event goes on to the children, so its own coordinates are put back.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (!scrollable)
			return false;
		return super.onTouchEvent(vertical ? swapXY(ev) : ev);
	}
}

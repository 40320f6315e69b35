/*
 * Tracks top and bottom in onScrollChanged and compares them with the previous call to detect
 * arrival at each edge.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports reaching its top and its bottom. Each edge is reported once on arrival
 * and again only after the view has left that edge.
 */
public class ContentScrollView extends ScrollView
{
	public static interface ScrollListener
	{
		public void onScrollTop();

		public void onScrollBottom();
	}

	private ScrollListener scrollListener;
	/**
	 * Starts true so the view opening at its top is not reported as arriving there.
	 */
	private boolean atTop = true;
	private boolean atBottom = false;

	public ContentScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setScrollListener(ScrollListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		boolean top = t <= 0;
		boolean bottom = false;
		View child = getChildAt(0);
		if (child != null) {
			// The bottom is reached when the visible part ends at the end of the content.
			bottom = t + getHeight() - getPaddingTop() - getPaddingBottom() >= child.getMeasuredHeight();
		}
		if (scrollListener != null) {
			if (top && !atTop) {
				scrollListener.onScrollTop();
			}
			// t > 0 keeps content no taller than the view, which is at top and bottom at once,
			// from reporting a bottom.
			if (bottom && !atBottom && t > 0) {
				scrollListener.onScrollBottom();
			}
		}
		// State updates even without a listener, so one set later sees only new arrivals.
		atTop = top;
		atBottom = bottom;
	}
}

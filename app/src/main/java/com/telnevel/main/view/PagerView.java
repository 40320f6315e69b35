/*
 * Gates both touch interception and touch handling behind one flag. When the flag is false, both
 * return false without calling the pager, so a drag never moves the pages.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off. With swiping off, pages change only through
 * setCurrentItem and every touch goes to the page content.
 */
public class PagerView extends ViewPager
{
	private boolean scrollable = true;

	public PagerView(Context context)
	{
		super(context);
	}

	public void setScrollable(boolean scrollable)
	{
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return scrollable && super.onTouchEvent(ev);
	}
}

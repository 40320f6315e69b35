/*
 * A ViewPager that reports every dispatched touch to an optional listener and can have swiping
 * switched off entirely. When StorageDirs.isAvailable() returns false, it also intercepts moves
 * that run more horizontally than vertically from the down point.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TabsViewPager extends ViewPager 
{
	public static interface TouchListener
	{
		public void onTouchDispatched(MotionEvent ev);
	}

	private TouchListener touchListener;
	private float lastX,lastY;
	private boolean swipeEnabled = true;
	public TabsViewPager(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	/**
	 * Records the down point and compares each later move against it, not against the previous
	 * move. Only a move with larger horizontal than vertical travel returns false; ties and every
	 * other action count as vertical. Example: dx 20, dy 5 gives false.
	 */
	public boolean isVerticalGesture(MotionEvent ev)
	{
		if(ev.getAction()==MotionEvent.ACTION_DOWN)
		{
			this.lastX=ev.getX();
			this.lastY=ev.getY();
		}
		else if(ev.getAction()==MotionEvent.ACTION_MOVE)
		{
			float dx = Math.abs(ev.getX()-lastX);
			float dy = Math.abs(ev.getY()-lastY);
			if(dx>dy)
				return false;
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{

		// The listener sees each event before interception or any child does.
		if(touchListener!=null)
			touchListener.onTouchDispatched(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		// With swiping disabled, touches are never intercepted, so children receive them.
		if(!this.swipeEnabled)
			return false;
		if(!StorageDirs.isAvailable())
		{
			// horizontal moves are always intercepted
			if(!isVerticalGesture(ev))
				return true;
			return super.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Returning false also stops the pager from acting on touches that reach it directly.
		if(!this.swipeEnabled)
			return false;
		return super.onTouchEvent(ev);
	}


	public void setOnViewPagerTouchListener(TouchListener touchListener)
	{
		this.touchListener=touchListener;
	}

	public void setScrollable(boolean scrollable)
	{
		this.swipeEnabled=scrollable;
	}	
}

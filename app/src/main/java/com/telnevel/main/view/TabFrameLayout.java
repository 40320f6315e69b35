/*
 * Positions a badge over a tab icon. After normal frame layout, child 0 (the icon) stays put and
 * child 1 (the badge) is moved to the top edge, overlapping the icon's right side by 3dp for a dot
 * or 8dp otherwise. It is kept at least 5dp inside the right edge. setDot only takes effect on the
 * next layout pass.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.util.AppUtils;

public class TabFrameLayout extends FrameLayout
{
	private boolean dot=false;
	public TabFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
	}
	@Override
	protected void onLayout(boolean sizeChanged, int left, int top,	int right, int bottom)
	{
		super.onLayout(sizeChanged, left, top, right, bottom);
		TabIconView iconView=(TabIconView)this.getChildAt(0);
		BadgeTextView textView=(BadgeTextView)this.getChildAt(1);
		int dx=this.dot?AppUtils.dpToPxInt(getContext(), 3):AppUtils.dpToPxInt(getContext(), 8);
		// Example at density 1: width 100, icon 30, no dot gives 50 + 15 - 8 = 57; a 40-wide badge
		// caps this at 100 - 5 - 40 = 55.
		int layoutX=this.getWidth()/2+iconView.getWidth()/2-dx;
		if(layoutX>getWidth()-AppUtils.dpToPxInt(getContext(), 5)-textView.getWidth())
		{
			layoutX=getWidth()-AppUtils.dpToPxInt(getContext(), 5)-textView.getWidth();
		}
		textView.layout(layoutX,0,layoutX+textView.getWidth(),textView.getHeight());
	}

	public void setDot(boolean dot)
	{
		this.dot=dot;
	}
}

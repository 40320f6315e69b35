/*
 * Only the code constructor forces vertical orientation; one inflated from XML keeps the
 * orientation its attributes give, or LinearLayout's horizontal default.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds the body of one page, below its header. KeyboardAdjuster moves it up with
 * setTranslationY so the focused field stays above the soft keyboard.
 */
public class PageContainerView extends LinearLayout
{
	public PageContainerView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
	}

	public PageContainerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}

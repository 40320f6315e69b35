/*
 * Adds no behaviour to FrameLayout: both constructors only pass their arguments on, so it lays out
 * children exactly as a FrameLayout does.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layer laid over a page's content. KeyboardAdjuster hides it while the soft keyboard is open and
 * shows it again when the keyboard closes.
 */
public class ContentView extends FrameLayout
{
	public ContentView(Context context)
	{
		super(context);
	}

	public ContentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}

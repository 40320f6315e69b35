/*
 * Walks the RecyclerView's ancestors when it is attached and records whether any of them is a
 * ScrollView. That flag then turns off both vertical scrolling and nested scrolling for the grid.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * Grid layout manager for a grid placed in a page. Inside a ScrollView the grid does not scroll
 * by itself: it shows all its rows and the page scrolls instead. Anywhere else it scrolls as
 * usual.
 */
public class ScrollGridLayoutManager extends GridLayoutManager
{
	private boolean insideScrollView = false;

	public ScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout)
	{
		super(context, spanCount, orientation, reverseLayout);
	}

	@Override
	public void onAttachedToWindow(RecyclerView view)
	{
		super.onAttachedToWindow(view);
		insideScrollView = false;
		// The walk runs again on every attach, so moving the grid under a different parent is
		// picked up.
		for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
			if (p instanceof ScrollView) {
				insideScrollView = true;
				break;
			}
		}
		view.setNestedScrollingEnabled(!insideScrollView);
	}

	@Override
	public boolean canScrollVertically()
	{
		// Horizontal scrolling is left to GridLayoutManager.
		return !insideScrollView && super.canScrollVertically();
	}
}

/*
 * Holds the RefreshContainer given at construction in a final field and has no other members.
 */
package com.telnevel.main.view;

import com.telnevel.main.ui.RefreshContainer;

/**
 * Ties a view helper to the RefreshContainer that created it.
 */
public class ViewBinder
{
	private final RefreshContainer container;

	public ViewBinder(RefreshContainer container)
	{
		this.container = container;
	}
}

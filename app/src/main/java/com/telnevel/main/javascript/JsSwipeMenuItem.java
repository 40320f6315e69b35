/*
 * Wraps a swipe menu item for scripts under the class name SwipeMenuItem, adding nothing of its
 * own.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.SwipeMenuItem;

public class JsSwipeMenuItem extends SwipeMenuItem {

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	public String getClassName() {
		return "SwipeMenuItem";
	}
	
}

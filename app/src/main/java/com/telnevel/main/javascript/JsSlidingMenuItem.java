/*
 * Wraps a menu container for scripts under the class name SlidingMenuItem, adding nothing of its
 * own.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.MenuContainer;

public class JsSlidingMenuItem extends MenuContainer {

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	public String getClassName() {
		return "SlidingMenuItem";
	}
	
}

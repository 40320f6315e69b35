/*
 * Exposes a tab bar to scripts as "TabBar"; add and remove act only on JsTabBarItem arguments and
 * ignore anything else, and no refresh call follows any change.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.MaterialTabBar;

public class JsTabBar extends MaterialTabBar {

	@Override
	public String getClassName() {
		return "TabBar";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public void jsFunction_add(Object object) {
		if (object instanceof JsTabBarItem) {
			addTab((JsTabBarItem) object);
		}
	}

	public void jsFunction_clear() {
		clearTabs();
	}

	public void jsFunction_remove(Object object) {
		if (object instanceof JsTabBarItem) {
			removeTab((JsTabBarItem) object);
		}
	}
}

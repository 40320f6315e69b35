/*
 * Exposes a tab bar entry to scripts as "TabBarItem"; badge maps to the badge text, and current
 * and selected both map to the inherited visibility flag.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.AbstractBadgeContainer;

public class JsTabBarItem extends AbstractBadgeContainer {

	@Override
	public String getClassName() {
		return "TabBarItem";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public String jsGet_badge() {
		return getBadgeText();
	}

	public boolean jsGet_current() {
		return super.isVisible();
	}

	public boolean jsGet_selected() {
		return super.isVisible();
	}

	public void jsSet_badge(Object jsParam) {
		applyBadgeText(String.valueOf(jsParam));
	}

	public void jsSet_current(Object jsParam) {
		setVisible(String.valueOf(jsParam));
	}

	/**
	 * Unlike current, this also has the owning tab bar pick its active tab again once the flag has
	 * changed.
	 */
	public void jsSet_selected(Object jsParam) {
		setVisible(String.valueOf(jsParam));
		getTabBar().selectActiveTab();
	}
}

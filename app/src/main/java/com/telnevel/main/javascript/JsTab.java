/*
 * Exposes a tab container to scripts as the "Tabs" class. Each script-facing mutator delegates to
 * the inherited TabsWidget and then calls refresh, so the view shows the change right away.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.TabItem;
import com.telnevel.main.ui.TabsWidget;

public class JsTab extends TabsWidget {

	@Override
	public String getClassName() {
		return "Tabs";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	/**
	 * Arguments that are not TabItem instances are ignored, and no refresh happens for them.
	 */
	public void jsFunction_add(Object object) {
		if (object instanceof TabItem) {
			addTab((TabItem) object);
			refresh();
		}
	}

	public void jsFunction_clear() {
		clearTabs();
		refresh();
	}

	public void jsFunction_remove(Object object) {
		if (object instanceof TabItem) {
			removeTab((TabItem) object);
			refresh();
		}
	}

	/**
	 * Reports the inherited animated flag; jsSet_scrollable below writes that same flag.
	 */
	public boolean jsGet_scrollable() {
		return isAnimated();
	}

	public int jsGet_selectedIndex() {
		return getSelectedIndex();
	}

	public boolean jsGet_smoothScroll() {
		return isSmoothScroll();
	}

	public void jsSet_scrollable(Object jsParam) {
		setAnimated(String.valueOf(jsParam));
	}

	public void jsSet_selectedIndex(Object jsParam) {
		selectTab(String.valueOf(jsParam));
	}

	public void jsSet_smoothScroll(Object jsParam) {
		setSmoothScroll(String.valueOf(jsParam));
	}
}

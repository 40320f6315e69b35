/*
 * Exposes a single tab to scripts as "Tab"; label, icon, badge and the onchange and onclick
 * handlers map onto TabItem state, and current is an alias of selected.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.TabsWidget;
import com.telnevel.main.ui.TabItem;

import app.util.LanguageManager;

public class JsTabItem extends TabItem {

	@Override
	public String getClassName() {
		return "Tab";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public String jsGet_badge() {
		return getBadgeText();
	}

	public boolean jsGet_current() {
		return isSelected();
	}

	public String jsGet_icon() {
		return getIcon();
	}

	public String jsGet_label() {
		return getText();
	}

	public Object jsGet_onchange() {
		return getOnChangeHandler();
	}

	public Object jsGet_onclick() {
		return getClickTarget();
	}

	public boolean jsGet_selected() {
		return isSelected();
	}

	public void jsSet_badge(Object jsParam) {
		setBadge(String.valueOf(jsParam));
	}

	public void jsSet_current(Object jsParam) {
		jsSet_selected(jsParam);
	}

	public void jsSet_icon(Object jsParam) {
		setIcon(String.valueOf(jsParam));
	}

	/**
	 * Label text goes through the language manager's translate before it is stored, so the getter
	 * returns the translated form, not the raw argument.
	 */
	public void jsSet_label(Object jsParam) {
		setText(LanguageManager.getInstance().translate(String.valueOf(jsParam)));
	}

	public void jsSet_onchange(Object jsParam) {
		setOnChangeHandler(jsParam);
	}

	public void jsSet_onclick(Object jsParam) {
		setClickTarget(jsParam);
	}

	/**
	 * Clears every sibling in a TabsWidget parent first, so only this tab can remain selected,
	 * then lets the parent reselect; under any other parent only this tab's flag changes.
	 */
	public void jsSet_selected(Object jsParam) {
		if (parent instanceof TabsWidget) {
			for (TabItem tab : ((TabsWidget) parent).getTabs()) {
				tab.setSelected(false);
			}
		}
		setSelected(String.valueOf(jsParam));
		if (parent instanceof TabsWidget) {
			((TabsWidget) parent).reselectCurrent();
		}
	}

}

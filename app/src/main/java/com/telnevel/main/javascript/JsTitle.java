package com.telnevel.main.javascript;

import com.telnevel.main.ui.XmlWidget;
import com.telnevel.main.ui.NavigationBar;

public class JsTitle extends NavigationBar {

	@Override
	public String getClassName() {
		return "Title";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	/**
	 * Arguments that are not XmlWidget instances are ignored.
	 */
	public void jsFunction_addCenter(Object object) {
		if (object instanceof XmlWidget) {
			super.addCenter((XmlWidget) object);
		}
	}

	public void jsFunction_addLeft(Object object) {
		if (object instanceof XmlWidget) {
			super.addLeft((XmlWidget) object);
		}
	}

	public void jsFunction_addRight(Object object) {
		if (object instanceof XmlWidget) {
			super.addRight((XmlWidget) object);
		}
	}

	public void jsFunction_clear() {
		clearAll();
	}

	/**
	 * remove first resolves the reference through page.$, so it can take anything that lookup maps
	 * to an XmlWidget. The add functions need the XmlWidget itself.
	 */
	public void jsFunction_remove(Object ref) {
		Object obj = page.$(ref);
		if (obj instanceof XmlWidget) {
			removeItem((XmlWidget) obj);
		}
	}
}

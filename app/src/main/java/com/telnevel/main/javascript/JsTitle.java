package com.telnevel.main.javascript;

import com.telnevel.main.ui.Component;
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
	 * Arguments that are not Component instances are ignored.
	 */
	public void jsFunction_addCenter(Object object) {
		if (object instanceof Component) {
			super.addCenter((Component) object);
		}
	}

	public void jsFunction_addLeft(Object object) {
		if (object instanceof Component) {
			super.addLeft((Component) object);
		}
	}

	public void jsFunction_addRight(Object object) {
		if (object instanceof Component) {
			super.addRight((Component) object);
		}
	}

	public void jsFunction_clear() {
		clearAll();
	}

	/**
	 * remove first resolves the reference through page.$, so it can take anything that lookup maps
	 * to a Component. The add functions need the Component itself.
	 */
	public void jsFunction_remove(Object ref) {
		Object obj = page.$(ref);
		if (obj instanceof Component) {
			removeItem((Component) obj);
		}
	}
}

/*
 * Script-facing container base: add accepts only an XmlWidget instance. contains and remove first
 * resolve their argument through page.$, so they can also take whatever that lookup accepts.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ChildContainer;
import com.telnevel.main.ui.XmlWidget;

public abstract class JsAbstractContainer extends ChildContainer {

	@Override
	public void jsConstructor() {
		super.jsConstructor();

	}

	public void jsFunction_add(Object widgetOrId) {
		if (widgetOrId instanceof XmlWidget) {
			addChild((XmlWidget) widgetOrId);
		}
	}

	public void jsFunction_clear() {
		removeAllChildren();
	}

	/**
	 * Returns false when page.$ yields null or a non-widget, so no exception reaches the script.
	 */
	public boolean jsFunction_contains(Object widgetOrId) {
		XmlWidget node = page.$(widgetOrId);
		if (node instanceof XmlWidget) {
			return hasChild(node);
		}
		return false;
	}

	public void jsFunction_remove(Object widgetOrId) {
		XmlWidget node = page.$(widgetOrId);
		if (node instanceof XmlWidget) {
			removeChild(node);
		}
	}

}

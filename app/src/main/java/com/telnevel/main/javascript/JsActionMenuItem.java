/*
 * Exposes a menu entry to scripts: the label is stored as the widget's key after String.valueOf,
 * and the onclick handler is kept unchanged as the widget's value.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ValueWidget;

public class JsActionMenuItem extends ValueWidget {

	@Override
	public String getClassName() {
		return "ActionMenuItem";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public Object jsGet_label() {
		return getKey();
	}

	public Object jsGet_onclick() {
		return getValue();
	}

	public void jsSet_label(Object label) {
		setKey(String.valueOf(label));
	}

	public void jsSet_onclick(Object onclick) {
		setValue(onclick);
	}

}

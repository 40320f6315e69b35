/*
 * Base for widgets that only hold a key and an arbitrary value: it has no view, applies no style
 * and reports no class name, returning null for both.
 */
package com.telnevel.main.ui;

import android.view.View;

import com.telnevel.main.javascript.JsWidget;

public abstract class ValueWidget extends JsWidget {
	private Object value;
	private String key;

	public String getKey() {
		return key;
	}

	@Override
	public void jsConstructor() {

		super.jsConstructor();

	}

	public Object getValue() {
		return value;
	}

	@Override
	public String getClassName() {

		return null;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	protected void setWidgetStyle(CssStyle style) {

	}

	public void setKey(String key) {
		this.key = key;
	}

}

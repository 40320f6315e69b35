/*
 * Holds one choice of a select field: a label, a value and a selected flag, with no view or style
 * of its own.
 */
package com.telnevel.main.ui;

import android.view.View;

import com.telnevel.main.javascript.JsWidget;

public class SelectOption extends JsWidget {
	private String label;
	private String value;
	private boolean selected;

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Only "true" or "selected", in any case, marks the option selected; null or any other value
	 * clears it.
	 */
	public void parseSelected(String selected) {
		this.selected = ("true".equalsIgnoreCase(selected))
				|| ("selected".equalsIgnoreCase(selected));
	}

	public boolean isSelected() {
		return this.selected;
	}

	@Override
	public void jsConstructor() {
	}

	@Override
	public String getClassName() {
		return "";
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	protected void setWidgetStyle(CssStyle style) {

	}
}

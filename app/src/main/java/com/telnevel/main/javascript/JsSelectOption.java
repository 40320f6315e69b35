/*
 * Exposes a select option to scripts as the class Option, backed by the base SelectOption's label,
 * value and selected state. The constructor builds the base option first, then, given a script
 * object, copies text, value and selected from it through the same setters scripts use. Each
 * setter passes the String.valueOf form of its value, leaving parsing to the base class.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeObject;

import com.telnevel.main.ui.SelectOption;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

public class JsSelectOption extends SelectOption {

	public void jsConstructor(Object attribute) {
		super.jsConstructor();
		// A non-object argument leaves every default in place.
		this.applyAttributes(attribute);
	}

	@Override
	public String getClassName() {
		return "Option";
	}

	public String jsGet_text() {
		return this.getLabel();
	}

	/**
	 * Text is translated before it is stored, so the getter returns the translated label.
	 */
	public void jsSet_text(Object id) {
		this.setLabel(LanguageManager.getInstance().translate(String.valueOf(id)));
	}

	public String jsGet_value() {
		return this.getValue();
	}

	public void jsSet_value(Object name) {
		// A null value is stored as the text "null".
		this.setValue(String.valueOf(name));
	}

	public boolean jsGet_selected() {
		return this.isSelected();
	}

	public void jsSet_selected(Object value) {
		this.parseSelected(String.valueOf(value));
	}

	/**
	 * selected is read with getBoolean, then turned into text for parseSelected.
	 */
	private void applyAttributes(Object attr) {
		if (attr instanceof NativeObject) {
			NativeObject options = (NativeObject) attr;
			jsSet_text(JsBridgeHelper.getString(options, "text"));
			jsSet_value(JsBridgeHelper.getString(options, "value"));
			jsSet_selected(JsBridgeHelper.getBoolean(options, "selected"));
		}
	}
}

/*
 * Exposes the inherited text input to scripts through jsFunction_, jsGet_ and jsSet_ methods, each
 * handing off to one inherited method. Index arguments are converted with
 * JsBridgeHelper.toInteger, and other values with String.valueOf, so a null passed to the flag
 * setters reaches them as the text "null". Inserted text and placeholders are translated by
 * LanguageManager before use.
 */
package com.telnevel.main.ui;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

public abstract class TextInputBase extends TextInput {

	public void jsFunction_blur() {
		this.clearFocus();

	}

	public void jsFunction_delete(Object start, Object end) {
		this.deleteText(JsBridgeHelper.toInteger(start).intValue(),
				JsBridgeHelper.toInteger(end).intValue());
	}

	public void jsFunction_focus() {
		this.requestFocus();
	}

	public int jsFunction_getSelectionStart() {
		return this.getSelectionStart();
	}

	public void jsFunction_insert(Object index, Object value) {
		this.insertText(JsBridgeHelper.toInteger(index).intValue(),
				LanguageManager.getInstance().translate(
						String.valueOf(value)));

	}

	public void jsFunction_setSelection(Object index) {
		this.setSelection(JsBridgeHelper.toInteger(index).intValue());
	}

	public void jsFunction_shake() {
		// Script "shake" is carried out by showPopup.
		this.showPopup();
	}

	public boolean jsGet_clearButton() {
		return this.isClearButton();

	}

	public boolean jsGet_disabled() {
		return this.isDisabled();
	}

	public int jsGet_maxlength() {
		return this.getMaxLength();
	}

	public Object jsGet_onblur() {
		return this.getOnBlur();
	}

	public Object jsGet_onchange() {
		return this.getOnChange();
	}

	public Object jsGet_onfocus() {
		return this.getOnFocus();
	}

	/**
	 * The placeholder is read back as the hint.
	 */
	public String jsGet_placeholder() {
		return this.getHint();
	}

	public boolean jsGet_readonly() {
		return this.isReadOnly();
	}

	public boolean jsGet_remember() {
		return this.isRemember();

	}

	public String jsGet_value() {
		return this.readValue();
	}

	public void jsSet_clearButton(Object value) {
		// String.valueOf turns a script null into "null", which is handed on as an ordinary
		// string.
		this.setClearButton(String.valueOf(value));
	}

	public void jsSet_disabled(Object value) {
		this.setDisabled(String.valueOf(value));
	}

	public void jsSet_maxlength(Object value) {
		this.setMaxLength(String.valueOf(value));
	}

	public void jsSet_onblur(Object value) {
		this.setOnBlur(value);
	}

	public void jsSet_onchange(Object value) {
		this.setOnChange(value);
	}

	public void jsSet_onfocus(Object value) {
		this.setOnFocus(value);
	}

	public void jsSet_placeholder(Object value) {
		// A null placeholder is ignored, leaving the current hint.
		if (null != value) {
			this.setHint(LanguageManager.getInstance().translate(
					String.valueOf(value)));
		}

	}

	public void jsSet_readonly(Object value) {
		this.setReadOnly(String.valueOf(value));
	}

	public void jsSet_remember(Object value) {
		this.setRemember(String.valueOf(value));
	}

	public void jsSet_value(Object value) {
		// A null value is ignored; other values go through applyValue, so a subclass override such
		// as TimePickerInput's is used.
		if (null != value) {
			this.applyValue(String.valueOf(value));
		}
	}

}

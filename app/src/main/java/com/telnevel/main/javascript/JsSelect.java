/*
 * Wraps a dropdown widget for scripts. The one-argument constructor reads initial settings from a
 * script object and runs them through the same setters scripts call, so both paths share the same
 * type checks.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Function;

import com.telnevel.main.ui.SelectOption;
import com.telnevel.main.ui.SpinnerWidget;

import app.util.JsBridgeHelper;

public class JsSelect extends SpinnerWidget {

	/**
	 * An argument that is not a script object, such as undefined, leaves every setting untouched.
	 */
	public void jsConstructor(Object attribute) {
		super.jsConstructor();
		this.applyAttributes(attribute);
	}

	@Override
	public String getClassName() {
		return "Select";
	}

	@Override
	public String jsGet_id() {
		return this.getId();
	}

	@Override
	public void jsSet_id(Object id) {
		this.setId(String.valueOf(id));
	}

	@Override
	public String jsGet_name() {
		return this.getName();
	}

	@Override
	public void jsSet_name(Object name) {
		this.setName(String.valueOf(name));
	}

	public boolean jsGet_remember() {
		return this.isRemember();
	}

	public void jsSet_remember(Object value) {
		this.setRemember(String.valueOf(value));
	}

	public boolean jsGet_disabled() {
		return this.isDisabled();
	}

	public void jsSet_disabled(Object value) {
		this.setDisabled(String.valueOf(value));
	}
	
	public String jsGet_prompt() {
		return this.getPrompt();
	}

	/**
	 * A missing prompt leaves none, as in markup, instead of the text "null".
	 */
	public void jsSet_prompt(Object value) {
		this.setPrompt(value == null ? null : String.valueOf(value));
	}
	
	public String jsGet_value() {
		return this.getValue();
	}

	public void jsSet_value(Object value) {
		// Values that are not strings, including numbers, are ignored, so select.value = 3 changes
		// nothing while "3" is applied.
		if (value instanceof String) {
			this.applyValue(String.valueOf(value));
		}
	}
	
	public Integer jsGet_length() {
		return this.getOptionCount();
	}
	
	public NativeArray jsGet_options() {		
		return new NativeArray(this.getOptions().toArray());		
	}
	
	public Integer jsGet_selectedIndex() {
		return this.getSelectedIndex();
	}

	public void jsSet_selectedIndex(Object value) {
		// Numbers from scripts may arrive as Double or Integer; both are converted to an int
		// index, and anything else is ignored.
		if(value instanceof Double || value instanceof Integer ){
			this.setSelectedIndex(JsBridgeHelper.toInteger(value).intValue());
		}
	}
	
	@Override
	public String jsGet_style() {
		return this.getStyleString();
	}

	@Override
	public void jsSet_style(Object value) {
		if (value instanceof String) {
			this.setStyle(String.valueOf(value));
		}
	}
	
	/**
	 * The argument is returned unchanged even when it is not a SelectOption and nothing was added.
	 */
	public Object jsFunction_add(Object option){
		if(option instanceof SelectOption){
			this.addOptionAndSelect((SelectOption)option);
		}
		return option;
	}
	
	public void jsFunction_remove(Object option){
		if(option instanceof Double || option instanceof Integer){
			this.removeOption(JsBridgeHelper.toInteger(option).intValue());
		}
	}

	public void jsFunction_clear(){
		this.clearOptions();
	}
	
	/**
	 * The getter always returns the fixed text "onchange", not the handler that was set.
	 */
	public String jsGet_onchange() {
		return "onchange";
	}

	public void jsSet_onchange(Object handler) {
		// A Function is kept as a handler and a String as script text; any other value, including
		// null, changes neither.
		if (handler instanceof Function) {
			this.setChangeHandler((Function) handler);
		} else if (handler instanceof String) {
			this.setChangeScript((String) handler);
		}
	}

	/**
	 * Each key is read from the object and fed to its public setter, so a value or style that does
	 * not come back as a String is skipped by the checks in those setters. The onchange key is
	 * looked up as a function.
	 */
	private void applyAttributes(Object attr) {
		if (attr instanceof NativeObject) {
			NativeObject options = (NativeObject) attr;
			jsSet_id(JsBridgeHelper.getString(options, "id"));
			jsSet_name(JsBridgeHelper.getString(options, "name"));
			jsSet_style(JsBridgeHelper.getString(options, "style"));
			jsSet_value(JsBridgeHelper.getString(options, "value"));
			jsSet_remember(JsBridgeHelper.getString(options, "remember"));
			jsSet_disabled(JsBridgeHelper.getString(options, "disabled"));
			jsSet_prompt(JsBridgeHelper.getString(options, "prompt"));
			jsSet_onchange(JsBridgeHelper.getJsFunction(options, "onchange"));
		}
	}

}

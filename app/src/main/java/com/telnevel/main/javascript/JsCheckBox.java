/*
 * Wraps a CheckboxWidget for scripts, built from an optional config object whose fields are copied
 * one by one into the property setters. Most setters stringify their argument, but style, text and
 * value accept only a String and ignore anything else, and onclick accepts only a Function. The
 * getters read back the widget's state, except onclick.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;

import com.telnevel.main.ui.CheckboxWidget;

import app.util.JsBridgeHelper;

public class JsCheckBox extends CheckboxWidget {

	@Override
	public String getClassName() {
		return "CheckBox";
	}

	/**
	 * The base constructor runs only for a NativeObject config, taking its type. applyConfig is called
	 * either way but does nothing for other values.
	 */
	public void jsConstructor(Object config) {
		// The if has no braces, so it guards only the super call below it; applyConfig runs for
		// any argument.
		if(config instanceof NativeObject)
		super.jsConstructor( JsBridgeHelper.getString((NativeObject)config, "type"));
		applyConfig( config);
	}

	
	/**
	 * Copies eight config fields in a fixed order through the jsSet_ methods, so each field obeys
	 * that setter's type rules. A missing field reaches its setter as whatever
	 * JsBridgeHelper.getString returns for it.
	 */
	private void applyConfig( Object config ){
		if( config instanceof NativeObject ){
			NativeObject props = (NativeObject)config;
			jsSet_id( JsBridgeHelper.getString( props, "id"));
			jsSet_name( JsBridgeHelper.getString( props, "name"));
			jsSet_style(JsBridgeHelper.getString(props, "style"));
			jsSet_value( JsBridgeHelper.getString( props, "value"));
			jsSet_checked( JsBridgeHelper.getString( props, "checked"));
			jsSet_remember( JsBridgeHelper.getString( props, "remember"));
			jsSet_disabled( JsBridgeHelper.getString( props, "disabled"));
			jsSet_onclick( JsBridgeHelper.getJsFunction( props, "onclick"));
		}
	}
	
	
	
	public boolean jsGet_checked() {
		return isChecked();
	}

	public boolean jsGet_disabled() {
		return isDisabled();
	}

	@Override
	public String jsGet_id() {
		return getId();
	}

	@Override
	public String jsGet_name() {
		return getName();
	}

	@Override
	public String jsGet_onclick() {
		// Always returns the literal "onclick", whatever handler has been set.
		return "onclick";
	}

	public boolean jsGet_remember() {
		return isRemember();
	}

	@Override
	public String jsGet_style() {
		return getStyleString();
	}

	public String jsGet_text() {
		return getText();
	}

	public String jsGet_value() {
		return readValue();
	}

	/**
	 * String.valueOf turns a JavaScript true into "true" before it reaches setChecked.
	 */
	public void jsSet_checked(Object checked) {
		setChecked(String.valueOf(checked));
	}

	public void jsSet_disabled(Object disabled) {
		setDisabled(String.valueOf(disabled));
	}

	@Override
	public void jsSet_id(Object id) {
		setId(String.valueOf(id));
	}

	@Override
	public void jsSet_name(Object name) {
		setName(String.valueOf(name));
	}

	/**
	 * Only a Function replaces the click handler; other values leave the current one in place.
	 */
	@Override
	public void jsSet_onclick(Object onclick) {
		if (onclick instanceof Function) {
			setClickHandler((Function) onclick);
		}
	}

	public void jsSet_remember(Object remember) {
		setRemember(String.valueOf(remember));
	}

	@Override
	public void jsSet_style(Object style) {
		if (style instanceof String) {
			setStyle(String.valueOf(style));
		}
	}

	public void jsSet_text(Object text) {
		if (text instanceof String) {
			setText(String.valueOf(text));
		}
	}

	/**
	 * A number is ignored here rather than converted.
	 */
	public void jsSet_value(Object value) {
		if (value instanceof String) {
			applyValue(String.valueOf(value));
		}
	}

}

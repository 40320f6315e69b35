/*
 * Presents a button widget to scripts as InputSubmit, with disabled, remember and value properties
 * and a css call.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import com.telnevel.main.ui.ButtonWidget;

import app.util.JsBridgeHelper;

public class JsSubmit extends ButtonWidget {

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	
	public boolean jsGet_disabled(){
		return this.isDisabled();
	}
	
	public void jsSet_disabled(Object value) {
		this.setDisabled(String.valueOf(value));
	}
	
	public String jsGet_value(){
		return this.getValue();
	}
	
	public boolean jsGet_remember(){
		return this.isRemember();
	}
	
	public void jsSet_value(Object value){
		// Only strings are applied; a number or any other type leaves the value unchanged.
		if(value instanceof String){
			this.applyValue(String.valueOf(value));
		}
	}
	
	public void jsSet_remember(Object value){
		this.setRemember(String.valueOf(value));
	}
	
	/**
	 * Rhino's variadic static form hands over the calling object as static_call_object, which is
	 * passed with all the arguments to applyCss, and its result is returned.
	 */
	public static Object jsFunction_css(Context cx, final Scriptable static_call_object, final Object[] args,Function fun) {
		return JsBridgeHelper.applyCss(static_call_object, args);		
	}

	@Override
	public String getClassName() {
		return "InputSubmit";
	}
	
}

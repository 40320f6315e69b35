/*
 * Exposes a GridListWidget to scripts, with JsGridItem instances added to and removed from the
 * base list. css is a variadic static function that hands its raw arguments to
 * JsBridgeHelper.applyCss.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

import com.telnevel.main.ui.GridListWidget;
import com.telnevel.main.ui.IconContainer;

import app.util.JsBridgeHelper;

public class JsGrid extends GridListWidget {

	/**
	 * Returns whatever applyCss returns, so the script sees that value as the result of the call.
	 */
	public static Object jsFunction_css(Context context, Scriptable thisObj,
			Object[] arguments, Function thisFunction) {

		return JsBridgeHelper.applyCss(thisObj, arguments);
	}


	@Override
	public String getClassName() {
		return "Grid";
	}

	/**
	 * The type field is read only from a NativeObject config; any other value, including
	 * undefined, gives the base constructor null.
	 */
	public void jsConstructor(Object config) {
		super.jsConstructor(config instanceof NativeObject
				? JsBridgeHelper.getString((NativeObject) config, "type")
				: null);
		validateConfig(config);
	}
	
	
	private void validateConfig( Object config ){
		if( config instanceof NativeObject ){
			NativeObject props = (NativeObject) config;
		}
		
	}

	/**
	 * Only JsGridItem values are added; anything else is skipped without error.
	 */
	public void jsFunction_add(Object item) {
		if( item  instanceof JsGridItem )
			super.appendItem((IconContainer)item);
	}


	public void jsFunction_clear() {
		super.clearItems();
	}


	public void jsFunction_remove(Object item) {
		if( item  instanceof JsGridItem )
			super.removeItem((IconContainer)item);
	}


	/**
	 * Returns an empty string to the script after the dragged item is removed.
	 */
	public Object jsFunction_removeSelect() {
		super.removeDraggedItem();
		return "";
	}

	public NativeArray jsGet_items() {
		return new NativeArray( getItems().toArray( new Object[]{}));
	}

}

package com.telnevel.main.javascript;

import app.script.JsArray;
import app.script.JsObject;
import app.script.JSObject;
import app.script.JsContext;
import app.script.JsFunction;

import com.telnevel.main.ui.GridListWidget;
import com.telnevel.main.ui.IconContainer;

import app.util.JsBridgeHelper;

public class JsGrid extends GridListWidget {

	/**
	 * Styling is done by JsBridgeHelper.applyCss on the raw arguments.
	 */
	public static Object jsFunction_css(JsContext context, JSObject thisObj,
			Object[] arguments, JsFunction thisFunction) {

		return JsBridgeHelper.applyCss(thisObj, arguments);
	}


	@Override
	public String getClassName() {
		return "Grid";
	}

	/**
	 * Passes the config's type to the base constructor, or null when config is not an object.
	 */
	public void jsConstructor(Object config) {
		super.jsConstructor(config instanceof JsObject
				? JsBridgeHelper.getString((JsObject) config, "type")
				: null);
		validateConfig(config);
	}
	
	
	private void validateConfig( Object config ){
		if( config instanceof JsObject ){
			JsObject props = (JsObject) config;
		}
		
	}

	/**
	 * Only JsGridItem instances are added or removed; other values are ignored.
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

	public JsArray jsGet_items() {
		return new JsArray( getItems().toArray( new Object[]{}));
	}

}

package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;

import com.telnevel.main.ui.ActionSheetWidget;
import com.telnevel.main.ui.ValueWidget;

/**
 * Script-facing ActionMenu. open and show both call show(), and the onclose handler is kept in
 * tag2.
 */
public class JsActionMenu extends ActionSheetWidget {

	@Override
	public String getClassName() {
		return "ActionMenu";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	/**
	 * Values that are not an ValueWidget are ignored, both here and in remove.
	 */
	public void jsFunction_add(Object item) {
		if( item instanceof ValueWidget ){
			super.addItem((ValueWidget)item);
		}
	}

	public void jsFunction_clear() {
		super.clearItems();
	}

	public void jsFunction_close() {
		super.dismiss();
	}

	public void jsFunction_open() {
		show();
	}

	public void jsFunction_remove(Object item) {
		if( item instanceof ValueWidget ){
			super.removeItem((ValueWidget)item);
		}
	}

	public void jsFunction_show() {
		show();
	}

	/**
	 * Builds a new array from the item list on each read, so changing the returned NativeArray leaves
	 * the menu's items unchanged.
	 */
	public NativeArray jsGet_items() {
		return new NativeArray( getItems().toArray(new Object[]{}) );
	}

	public Object jsGet_onclose() {
		return getUserTag();
	}

	public void jsSet_onclose(Object onclose) {
		setUserTag(onclose);
	}

}

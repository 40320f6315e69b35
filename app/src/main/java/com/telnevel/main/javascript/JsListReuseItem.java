/*
 * Exposes the reusable list item to scripts as ListReuseItem, letting a script read and change
 * properties of widgets inside the item by widget id. The static update functions receive the
 * calling item as Rhino's this-object, write each property through setProperty, then ask the
 * owning list container to redraw. Each update returns the item itself, so calls can be chained.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;

import com.telnevel.main.ui.ReuseListItem;
import com.orhanobut.logger.Logger;

import java.util.Map;
import java.util.Set;


public class JsListReuseItem extends ReuseListItem{

	@Override
	public String getClassName() {
		return "ListReuseItem";
	}
	
	@Override
	public void jsConstructor(Object reuse){//public
		super.jsConstructor();
	}
	
	
	
	public Object jsFunction_getWidgetAttribute(String id,String attribute){
		// Reads a single property of the widget with the given id inside this item.
		return this.getWidgetProperty(id, attribute);
	}
	
	public static Object jsFunction_update(Context cx, Scriptable scope, Object[] args, Function funObj) {
		// Another name for updateWidget, with the same arguments and result.
		return jsFunction_updateWidget(cx, scope, args, funObj);
	}
	
	public static Object jsFunction_updateWidget(Context cx, Scriptable scope, Object[] args, Function funObj) {
		// In Rhino's varargs form the second parameter is the object the function was called on,
		// so the cast only works when it is called on a ListReuseItem.
		JsListReuseItem listItem=(JsListReuseItem) scope;

		if (args.length == 2) {
			String targetId = String.valueOf(args[0]);
			// Each key of the object becomes one property write, so update("title", {text:"Hi",
			// color:"red"}) calls setProperty("title","text","Hi") and then
			// setProperty("title","color","red").
			if (args [1] instanceof NativeObject){
				NativeObject listItemWidgets = (NativeObject)args[1];
				Set<Map.Entry<Object, Object>> entrySet = listItemWidgets.entrySet();
				for (Map.Entry<Object, Object> entry : entrySet) {
					Object key = entry.getKey();
					Object value = entry.getValue();
					
					listItem.setProperty(targetId, String.valueOf(key), value);
				}
			}
		}
		
		// The container is refreshed even when the arguments were not used.
		listItem.getListContainer().notifyDataChanged();

		return scope;
	}
	
	
	
	public static Object jsFunction_updateWidgetAttribute(Context cx, Scriptable scope, Object[] args, Function funObj) {
		JsListReuseItem listItem= (JsListReuseItem) scope;
		// Only the (id, attribute, value) form is handled; any other argument count writes nothing
		// and does not refresh the list.
		if(args.length ==3){
			Logger.i("reuseItem:"+listItem);
			String id=String.valueOf(args[0]);
			String attributes=String.valueOf(args[1]);
			listItem.setProperty(id,attributes, args[2]);
			
			listItem.getListContainer().notifyDataChanged();
		}
		
		return scope;
	}

}

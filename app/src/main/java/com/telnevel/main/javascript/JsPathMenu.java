/*
 * Exposes the path-style menu to scripts as PathMenu. Only JsPathMenuItem values can be added or
 * removed, and other values are ignored. The icon and indicatorIcon properties are backed by the
 * button background and the hint source.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;

import com.telnevel.main.ui.PathMenu;

public class JsPathMenu extends PathMenu{
	
	@Override
	public String getClassName() {
		return "PathMenu";
	}
	
	@Override
	public void jsConstructor(String orientation){//public
		// The orientation text is passed unchanged to the inherited constructor.
		super.jsConstructor(orientation);
	}
	
	
	public void jsFunction_add(Object menuItem){//public
		if(menuItem instanceof JsPathMenuItem){
			JsPathMenuItem jsPathMenuItem=(JsPathMenuItem) menuItem;
			this.addMenuItem(jsPathMenuItem);
		}
	}

	public void jsFunction_clear(){//public
		this.clearItems();
	}
	
	public void jsFunction_close(){//public
		this.closeMenu();
	}
	
	public void jsFunction_open(){//public
		this.openMenu();
	}
	
	
	public void jsFunction_remove(Object menuItem){//public
		if(menuItem instanceof JsPathMenuItem){
			JsPathMenuItem jsPathMenuItem=(JsPathMenuItem) menuItem;
			this.removeItem(jsPathMenuItem);
		}
	}

	
	
	public String  jsGet_icon(){//public
		return this.getButtonBackground();
	}

	public String  jsGet_indicatorIcon(){//public
		return this.getHintSource();
	}

	public NativeArray jsGet_items(){//public
		// Returns a new script array copied from the current items, so changing it does not change
		// the menu.
		return new NativeArray(getItems().toArray(new Object[0]));
	}
	

	
	public void jsSet_icon(Object icon){//public
		//Object to String
		if(icon instanceof String){
			this.setButtonBackground(String.valueOf(icon));
		}
	}

	public void jsSet_indicatorIcon(Object icon){//public
		//Object to String
		if(icon instanceof String){
			this.setHintSource(String.valueOf(icon));
		}
	}
	
}

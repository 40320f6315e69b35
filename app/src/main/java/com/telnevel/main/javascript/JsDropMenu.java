/*
 * Exposes a PopupContainer as a script drop menu: open and close show and dismiss it, and onclose
 * is kept as the container's callback.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.PopupContainer;

public class JsDropMenu extends PopupContainer {

	@Override
	public String getClassName() {
		return "DropMenu";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();

	}

	public void jsFunction_close() {
		dismiss();
	}

	public void jsFunction_open() {
		show();
	}
	
	public Object jsGet_onclose(){
		return getCallback();
	}
	
	public void jsSet_onclose( Object onclose ){
		setCallback(onclose);
	}

}

/*
 * Wraps a sliding menu for scripts, with open and close handler properties, a touch mode, and
 * calls that open the menu, open its right side or close it.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.SlidingMenuWidget;

public class JsSlidingMenu extends SlidingMenuWidget {

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	
	public Object jsGet_onopen(){
		return this.getOnOpenHandler();
	}
	
	public void jsSet_onopen(Object value){
		this.setOnOpenHandler(value);
	}
	
	public Object jsGet_onclose(){
		return this.getOnCloseHandler();
	}
	
	public void jsSet_onclose(Object value){
		this.setOnCloseHandler(value);
	}
	
	public String jsGet_touchMode(){
		return this.getTouchMode();
	}
	
	public void jsSet_touchMode(Object value){
		this.setTouchMode(String.valueOf(value));
	}
	
	public void jsFunction_open(){
		// Opening goes through the inner sliding menu, while close and openRight call methods on
		// this widget itself.
		this.getSlidingMenu().openMenu();
	}
	
	public void jsFunction_close(){
		this.closeMenuFromBack();
	}
	
	public void jsFunction_openRight(){
		this.openRightMenu();
	}

	@Override
	public String getClassName() {
		return "SlidingMenu";
	}
	
}

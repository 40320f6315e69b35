/*
 * Lets scripts build a slider of screens. add and remove act only on Screen objects and ignore any
 * other argument without error, while clear empties the slider.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.SliderWidget;

public class JsScreens extends SliderWidget {
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public void jsFunction_add(Object widget){
		if(widget instanceof JsScreen){
			super.appendWidget((JsScreen)widget);
		}
	}
	
	public void jsFunction_remove(Object widget){
		if(widget instanceof JsScreen){
			super.removeWidget((JsScreen)widget);
		}
	}
	
	public void jsFunction_clear(){
		super.clearWidgets();
	}

	@Override
	public String getClassName() {
		return "Screens";
	}
	
}

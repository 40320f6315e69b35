/*
 * Wraps a container widget for scripts under the class name Screen, adding nothing of its own.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ContainerWidget;

public class JsScreen extends ContainerWidget {
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	public String getClassName() {
		return "Screen";
	}
	
}

/*
 * Registers a CenteredContainer under the script class name "Bottom" with no added behaviour.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.CenteredContainer;

public class JsBottom extends CenteredContainer {

	@Override
	public String getClassName() {
		return "Bottom";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

}

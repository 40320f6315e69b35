/*
 * Registers a TopLeftContainer under the script class name "Header", unchanged.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.TopLeftContainer;

public class JsHeader extends TopLeftContainer {

	@Override
	public String getClassName() {
		return "Header";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

}

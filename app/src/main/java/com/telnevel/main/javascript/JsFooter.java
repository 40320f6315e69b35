/*
 * Registers a LinearContainer under the script class name "Footer", unchanged.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.LinearContainer;

public class JsFooter extends LinearContainer {

	@Override
	public String getClassName() {
		return "Footer";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

}

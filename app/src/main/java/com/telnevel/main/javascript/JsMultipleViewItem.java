/*
 * Exposes a clickable linear container to scripts as MultipleViewItem; the constructor argument is
 * ignored.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ClickableLinearContainer;

public class JsMultipleViewItem extends ClickableLinearContainer{

	@Override
	public String getClassName() {
		return "MultipleViewItem";
	}
	
	public void jsConstructor(Object text) {
		super.jsConstructor();
	}
	
}

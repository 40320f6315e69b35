/*
 * Exposes the list item column to scripts under the class name ListItemCol, adding no members of
 * its own.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.AbstractListItemCol;

public class JsListItemCol extends AbstractListItemCol{

	@Override
	public String getClassName() {
		return "ListItemCol";
	}
	
	@Override
	public void jsConstructor(){//public
		super.jsConstructor();
	}
	
}

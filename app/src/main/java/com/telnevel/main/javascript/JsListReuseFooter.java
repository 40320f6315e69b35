/*
 * Exposes the list footer item to scripts as ListFooter, with no members beyond the inherited
 * ones.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ListFooterItem;

public class JsListReuseFooter extends ListFooterItem{

	@Override
	public String getClassName() {
		return "ListFooter";
	}
	
	@Override
	public void jsConstructor(){//public
		super.jsConstructor();
	}
	
}

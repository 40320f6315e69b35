/*
 * Exposes the list header item to scripts as ListHeader, with no members beyond the inherited
 * ones.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ListHeaderItem;

public class JsListReuseHeader extends ListHeaderItem{

	@Override
	public String getClassName() {
		return "ListHeader";
	}
	
	@Override
	public void jsConstructor(){//public
		super.jsConstructor();
	}
	
}

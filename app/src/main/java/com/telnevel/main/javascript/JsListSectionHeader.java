package com.telnevel.main.javascript;

import com.telnevel.main.ui.ReuseListItem;

import eu.davidea.flexibleadapter.items.IHeader;

/**
 * Section header that reuses the item behaviour under its own script class name.
 */
public class JsListSectionHeader extends JsListReuseItem implements IHeader<ReuseListItem.ViewHolder>{
	
	@Override
	public String getClassName() {
		return "ListSectionHeader";
	}

	@Override
	public void jsConstructor(Object reuseId) {
		super.jsConstructor();
	}
	
	
}

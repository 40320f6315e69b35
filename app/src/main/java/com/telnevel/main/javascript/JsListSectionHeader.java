package com.telnevel.main.javascript;

import com.telnevel.main.ui.ReuseListItem;

import eu.davidea.flexibleadapter.items.IHeader;

/**
 * Section header that reuses the item behaviour. It reports the same script class name as its
 * parent.
 */
public class JsListSectionHeader extends JsListReuseItem implements IHeader<ReuseListItem.ViewHolder>{
	
	@Override
	public String getClassName() {
		return "ListReuseItem";
	}

	@Override
	public void jsConstructor(Object reuseId) {
		super.jsConstructor();
	}
	
	
}

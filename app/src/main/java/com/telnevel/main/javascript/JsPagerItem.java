/*
 * Exposes a pager page to scripts as PagerItem, with a selected flag that can be read and set from
 * script.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.PagerItem;

public class JsPagerItem extends PagerItem{

	@Override
	public String getClassName() {
		return "PagerItem";
	}
	
	@Override
	public void jsConstructor(){//public
		super.jsConstructor();
	}
	
	
	
	public boolean jsGet_selected(){//public
		return isSelected();
	}
	
	public void jsSet_selected(Object selected){//public
		// The flag is parsed from text; if the item belongs to a JsPager, the pager then reselects
		// its current page so it reflects the change.
		this.setSelectedFromString(String.valueOf(selected));
		
		if(parent instanceof JsPager){
			JsPager jsPager=(JsPager) parent;
			jsPager.reselectCurrent();
		}
	}

}

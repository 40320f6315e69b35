/*
 * Exposes the pager component to scripts as Pager. add, clear, remove and the direction setter
 * change the items or the layout and then call notifyDataChanged so the pager redraws. The other
 * properties pass script values on as text to inherited setters.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.PagerComponent;
import com.telnevel.main.ui.PagerItem;

import app.util.AppUtils;

public class JsPager extends PagerComponent{
	
	@Override
	public String getClassName() {
		return "Pager";
	}
	
	@Override
	public void jsConstructor(){//public
		super.jsConstructor();
	}
	
	
	
	public void jsFunction_add(Object item){//public
		// Only PagerItem values are added; anything else is ignored and nothing is refreshed.
		if(item instanceof PagerItem){
			final PagerItem pagerItem=(PagerItem) item;
			this.addItem(pagerItem);
			this.notifyDataChanged();
		}
	}
	
	public void jsFunction_clear(){//public
		this.clearItems();
		this.notifyDataChanged();
	}
	
	public void jsFunction_remove(Object object){//public
		 
		// Numbers are treated as positions and parsed from text with AppUtils.parseInt; a position
		// outside 0 to size-1 removes nothing.
		if(object instanceof Integer || object instanceof Double){
			int index=AppUtils.parseInt(String.valueOf(object));
			
			if(index>=0 && index<items.size()){
				items.remove(index);
			}
		}else{
			// Other values are resolved through imag.$ and removed as an element of the list.
			items.remove(imag.$(object));
		}
		
		// The refresh runs even when nothing was removed.
		this.notifyDataChanged();
	}
	
	
	
	public String jsGet_direction(){//public
		return this.getOrientation();
	}
	
	public boolean  jsGet_indicator(){//public
		return this.isIndicatorEnabled();
	}
	
	public Object  jsGet_onchange(){//public
		return this.getChangeListener();
	}

	public boolean jsGet_scrollable(){//public
		return this.isScrollable();
	}
	
	public int jsGet_selectedIndex(){//public
		return this.getSelectedIndex();
	}

	public boolean jsGet_smoothScroll(){//public
		return this.isSmoothScroll();
	}

	
	
	
	public void jsSet_direction(Object direction){//public
		//Object to String
		this.setOrientation(String.valueOf(direction));
		// Unlike the other setters, changing the direction also refreshes the pager.
		this.notifyDataChanged();
	}

	public void jsSet_indicator(Object indicatorEnabled){//public
		this.setIndicatorEnabled(String.valueOf(indicatorEnabled));
	}
	
	
	public void jsSet_onchange(Object onchange){//public
		this.setChangeListener(onchange);
	}
	
	public void jsSet_scrollable(Object scrollable){//public
		this.setScrollable(String.valueOf(scrollable));
	}

	
	public void jsSet_selectedIndex(Object selectedIndex){//public
		// The index is passed as text, so a script number 2 arrives as "2.0".
		this.selectIndex(String.valueOf(selectedIndex));
	}
	

	public void jsSet_smoothScroll(Object smoothScroll){//public
		this.setSmoothScroll(String.valueOf(smoothScroll));
	}
	
}

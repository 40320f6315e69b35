/*
 * Wraps a horizontal swipe menu for scripts. items is returned as a new script array, and add,
 * remove and clear act on the container's items.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;

import com.telnevel.main.ui.HorizontalContainer;
import com.telnevel.main.ui.SwipeMenuItem;

import java.util.List;

public class JsSwipeMenu extends HorizontalContainer {

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	
	public NativeArray jsGet_items(){
		return new NativeArray(this.getItems().toArray());
	}
	
	public void jsFunction_add(SwipeMenuItem item){
		super.addItem(item);
	}
	
	public void jsFunction_clear(){
		super.clearItems();
	}
	
	/**
	 * Removes the given item, or the item at the given index.
	 */
	public void jsFunction_remove(Object item){
		if(item instanceof SwipeMenuItem){
			List<SwipeMenuItem> items=this.getItems();
			for(int i=0;i < items.size();i++){
				SwipeMenuItem menuItem=items.get(i);
				// Matching is by identity, so only the very item object given is removed, not an
				// equal one.
				if(menuItem==item){
					this.getItems().remove(i);
				}
			}
		}else{
			String i=String.valueOf(item);
			Integer integer;
			// Integer parsing handles text like "2"; text like "2.0" fails there, falls to Double
			// parsing and truncates to 2.
			try{
				integer=Integer.valueOf(i);
			}catch(Exception e){
				integer=Double.valueOf(i).intValue();
			}
			this.getItems().remove(integer.intValue());
		}
	}

	@Override
	public String getClassName() {
		return "SwipeMenu";
	}
	
}

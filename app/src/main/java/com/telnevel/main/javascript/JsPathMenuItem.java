/*
 * Exposes a path menu entry to scripts as PathMenuItem, with an icon and a click target that are
 * read and written as text. Setters accept only strings, and the constructor argument goes through
 * configure.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.PathMenuItem;

public class JsPathMenuItem extends PathMenuItem{

	@Override
	public String getClassName() {
		return "PathMenuItem";
	}
	
	public void jsConstructor(Object itemText){//public
		super.jsConstructor();
		configure(itemText);
	}

	
	private void configure(Object itemText) {
	}
	
	
	
	public String jsGet_icon(){//public
		return this.getIconSrc();
	}
	
	public Object  jsGet_onclick(){//public
		return this.getClickTarget();
	}
	
	
	
	public void jsSet_icon(Object icon){//public
		if(icon instanceof String){
			this.setIconSrc(String.valueOf(icon));
		}
	}
	
	public void jsSet_onclick(Object onclick){
		// Only strings are stored as the click target, so assigning a function leaves the previous
		// target in place.
		if(onclick instanceof String){
			this.setClickTarget(String.valueOf(onclick));
		}
	}	

}

/*
 * Wraps the list item widget for scripts under the class name ListItem, following Rhino's
 * jsFunction_, jsGet_ and jsSet_ naming. Script calls go straight to inherited methods: add, clear
 * and remove edit the child widgets, and each property reads or writes one inherited field.
 * Setters take any script value and turn it into text before passing it on, except href, icon and
 * target, which accept only strings.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;

import com.telnevel.main.ui.JsListItem2;
import com.telnevel.main.ui.XmlWidget;

public class JsListItem extends JsListItem2{
	
	@Override
	public String getClassName() {
		return "ListItem";
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	
	
	
	
	/**
	 * A JsListItem2 is both added as a child and inserted as a nested item; any other XmlWidget is
	 * only added as a child. Values of any other type are silently ignored.
	 */
	public void jsFunction_add(Object item){//public
		if(item instanceof JsListItem2){
			JsListItem2 jsListItem= (JsListItem2) item;
			this.addChild(jsListItem);
			this.insertChild(jsListItem);
		}else if(item instanceof XmlWidget){
			this.addChild((XmlWidget)item);
		}
	}
	
	public void jsFunction_clear(){//public
		// Clears the item through the inherited reset.
		this.reset();
	}
	
	
	public void jsFunction_remove(Object widget){
		// Non-widget values are ignored; widgets are handed to handleComponent.
		if (widget instanceof XmlWidget) {
			this.handleComponent((XmlWidget) widget);
		}
	}
	
	
	
	
	
	
	
	public String jsGet_badge(){//public
		return this.getBadge();
	}
	
	public boolean jsGet_checked(){//public
		return this.isChecked();
	}
	
	public boolean jsGet_collapsed(){//public
		return this.isChildrenHidden();
	}
	
	public String jsGet_href(){//public
		return this.getLink();
	}
	
	public String jsGet_icon(){//public
		return this.getImageUrl();
	}
	
	public int jsGet_indent(){//public
		return this.getIndent();
	}
	
	public NativeArray jsGet_items(){//public
		// Builds a new script array from a snapshot of the child items, so later changes to the
		// array do not reach the item.
		return new NativeArray(this.getChildItems().toArray(new Object[0]));
	}

	public boolean jsGet_selectable(){//public
		// The script property selectable is backed by the divider visibility flag, and its setter
		// writes the same flag.
		return this.isDividerVisible();
	}
	
	public String jsGet_target(){//public
		return this.getLinkTarget();
	}
	
	
	
	
	public void jsSet_badge(Object value){//public
		// Null stays null so the badge can be cleared; other values are turned into text, so a
		// script number 5 arrives as "5.0".
		this.setBadge(value==null?null:String.valueOf(value));
	}
	
	public void jsSet_checked(Object value){//public
		// String.valueOf turns null into the text "null", and the inherited setter parses that
		// text.
		this.setChecked(String.valueOf(value));
	}
	
	public void jsSet_collapsed(Object value){//public
		this.setChildrenHidden(String.valueOf(value));
	}
	
	public void jsSet_href(Object value){//public
		// Non-string values, including numbers and null, leave the link unchanged; icon and target
		// follow the same rule.
		if(value instanceof String){
			this.setLink(String.valueOf(value));
		}
	}
	
	public void jsSet_icon(Object value){//public
		if(value instanceof String){
			this.setImageUrl(String.valueOf(value));
		}
	}	
	
	public void jsSet_indent(Object indent){//public
		//Object to String
		this.setIndent(String.valueOf(indent));
	}

	public void jsSet_selectable(Object divider){//public
		//Object to String
		this.setDividerVisible(String.valueOf(divider));
	}
	
	public void jsSet_target(Object value){//public
		if(value instanceof String){
			this.setLinkTarget(String.valueOf(value));
		}
	}	
	
	
}

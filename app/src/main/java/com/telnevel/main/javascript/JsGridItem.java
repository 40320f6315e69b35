/*
 * Exposes an IconContainer as a grid item with a badge text and an icon source.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.IconContainer;

import app.util.JsBridgeHelper;

public class JsGridItem extends IconContainer {

	@Override
	public String getClassName() {
		return "GridItem";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public String jsGet_badge() {
		return getBadgeText();
	}

	public String jsGet_icon() {
		return getImageSource();
	}

	/**
	 * Strings are used as given, and numbers are converted through JsBridgeHelper.toInteger and
	 * shown without a decimal part. null or any other type leaves the badge unchanged.
	 */
	public void jsSet_badge(Object badge) {
		
		String text ;
		if(badge instanceof String ){
			text = String.valueOf(badge);
		} else if( badge instanceof Double || badge instanceof Integer ){
			text = ""+JsBridgeHelper.toInteger(badge).intValue();
		} else {
			return ;
		}
		setBadgeText(text);
	}

	public void jsSet_icon(Object icon) {
		setImageSource(String.valueOf(icon));
	}

}

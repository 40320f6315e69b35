/*
 * Wraps a slide entry for scripts, where src maps to the image and icon to the title.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.SlideItem;

import app.util.LanguageManager;

public class JsSlideImageItem extends SlideItem {

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public String jsGet_src() {
		return this.getImage();
	}

	public void jsSet_src(Object src) {
		this.setImage(String.valueOf(src));
	}

	public String jsGet_icon() {
		return this.getTitle();
	}

	public void jsSet_icon(Object icon) {
		this.setTitle(String.valueOf(icon));
	}
	
	public String jsGet_text(){
		return this.getDescription();
	}
	
	public void jsSet_text(Object text){
		// The text is translated before it is stored, so reading text returns the translation
		// rather than the string the script set.
		this.setDescription(LanguageManager.getInstance().translate(String.valueOf(text)));
	}

	@Override
	public String getClassName() {
		return "SlideImageItem";
	}

}

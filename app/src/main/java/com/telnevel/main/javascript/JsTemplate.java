/*
 * Exposes a template widget to scripts as "Template"; the script text property holds the template
 * body and is translated on write, while type is stored in the widget's text field.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.TemplateWidget;

import app.util.LanguageManager;

public class JsTemplate extends TemplateWidget {

	@Override
	public String getClassName() {
		return "Template";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public String jsGet_text() {
		return getTemplate();
	}

	public String jsGet_type() {
		return getText();
	}

	public void jsSet_text(Object jsParam) {
		setTemplate(LanguageManager.getInstance().translate(String.valueOf(jsParam)));
	}

	public void jsSet_type(Object jsParam) {
		setText(String.valueOf(jsParam));
	}

}

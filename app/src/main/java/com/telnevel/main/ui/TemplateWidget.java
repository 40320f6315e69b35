/*
 * A script-side template holder with no view and no styling: setText stores the text and, on every
 * call, runs scripts that import mustache.js and define this.render, which passes this.text and
 * the given view to Mustache.render.
 */
package com.telnevel.main.ui;

import android.view.View;

import com.telnevel.main.javascript.JsWidget;
import app.util.JsBridgeHelper;

public abstract class TemplateWidget extends JsWidget {

	private String template;
	private String text;

	public String getTemplate() {
		return template;
	}
	
	public void setTemplate(String template) {
		this.template = template;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
		JsBridgeHelper.runScript(this, "importScripts('mustache.js')");
		
		JsBridgeHelper.runScript(this, "this.render = function(view) { "
				+ "return Mustache.render(this.text, view)"
				+ "}");
 	}
	
	
	
	@Override
	public View getView() {
		return null;
	}
	
	@Override
	protected void setWidgetStyle(CssStyle style) {
		
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	

}

/*
 * Exposes a multi-line text field to scripts as "TextArea", where rows sets the minimum and
 * maxrows the maximum number of lines, both passed on as strings.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.MultiLineTextWidget;

public class JsTextArea extends MultiLineTextWidget {

	@Override
	public String getClassName() {
		return "TextArea";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public int jsGet_maxrows() {
		return getMaxLines();
	}

	public int jsGet_rows() {
		return getMinLines();
	}

	public void jsSet_maxrows(Object jsParam) {
		setMaxLines(String.valueOf(jsParam));
	}

	public void jsSet_rows(Object jsParam) {
		setMinLines(String.valueOf(jsParam));
	}
}

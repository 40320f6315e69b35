/*
 * Exposes a loading dialog to scripts as "Waiting"; options go to the inherited constructor, and
 * close cancels the dialog.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.LoadingWidget;

public class JsWaiting extends LoadingWidget {

	@Override
	public String getClassName() {
		return "Waiting";
	}

	@Override
	public void jsConstructor(Object options) {
		super.jsConstructor(options);
	}

	public void jsFunction_close() {
		super.cancelDialog();
	}
}

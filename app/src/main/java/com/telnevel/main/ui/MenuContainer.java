/*
 * Holds a layout widget and hands out that widget's view as its own, so getView needs setMenuView
 * to have been called with a non-null widget first.
 */
package com.telnevel.main.ui;

import android.view.View;

import com.telnevel.main.javascript.JsWidget;

public class MenuContainer extends JsWidget  {

	private LayoutWidget menuView;

	public LayoutWidget getMenuView() {
		return menuView;
	}

	public void setMenuView(LayoutWidget menuView) {
		this.menuView = menuView;
	}



	@Override
	protected void setWidgetStyle(CssStyle style) {

	}

	@Override
	public View getView() {
		return menuView.getView();
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

}

/*
 * Supplies a container view whose children are centered: it builds the layout through
 * createContainer and sets its gravity to center before returning it.
 */
package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsAbstractContainer;

public abstract class CenteredContainer extends JsAbstractContainer {

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	@Override
	protected View createComponentView() {
		LinearLayout layout = createContainer();
		layout.setGravity(Gravity.CENTER);
		return layout;
	}

}

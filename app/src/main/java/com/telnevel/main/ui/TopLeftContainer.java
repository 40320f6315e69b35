/*
 * Provides a script-constructible container whose layout from createContainer places its children
 * at the top left; jsConstructor only defers to the parent.
 */
package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsAbstractContainer;

public class TopLeftContainer extends JsAbstractContainer {

    @Override
    protected View createComponentView() {
        LinearLayout contentLayout = createContainer();
        contentLayout.setGravity(Gravity.LEFT|Gravity.TOP);
        return contentLayout;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
}

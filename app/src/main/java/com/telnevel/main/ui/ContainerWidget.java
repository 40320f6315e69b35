/*
 * Script-constructible container whose view is whatever the inherited createContainer builds;
 * jsConstructor only delegates upward.
 */
package com.telnevel.main.ui;

import android.view.View;

import com.telnevel.main.javascript.JsAbstractContainer;

public class ContainerWidget extends JsAbstractContainer {

    @Override
    protected View createComponentView() {
        return createContainer();
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

}

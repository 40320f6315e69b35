/*
 * One page of PagerComponent: a container view that fills the pager with weight 1, plus a selected
 * flag that a script may set from text and that the pager rewrites whenever the page changes.
 */
package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsAbstractContainer;

public class PagerItem extends JsAbstractContainer {

    private boolean selected = false;

    public void setSelectedFromString(String value) {
        // Null or any text other than "true" clears the flag.
        this.selected = Boolean.parseBoolean(value);
    }

    public void setSelected(boolean p) {
        this.selected = p;
    }

    public boolean isSelected() {
        return this.selected;
    }

    @Override
    protected View createComponentView() {
        LinearLayout v = this.createContainer();
        v.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        v.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        return v;
    }
}

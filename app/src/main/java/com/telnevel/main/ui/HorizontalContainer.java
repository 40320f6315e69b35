/*
 * Supplies a horizontal, centered linear layout as a script-driven widget and keeps a separate
 * list of swipe menu items. Items added through addItem go only into that list. The layout gets no
 * children here, and addChild does nothing. The layout is made in jsConstructor, so getView and
 * setWidgetStyle need that call first.
 */
package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsWidget;

import java.util.ArrayList;
import java.util.List;

import app.util.ColorUtils;

public class HorizontalContainer extends JsWidget implements
        ChildContainer2 {

    private LinearLayout layout;
    private List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();
    private String position = "right";

    private void initLayout() {
        layout = new LinearLayout(context);
        // Width wraps the content while height fills the parent.
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // FOCUS_AFTER_DESCENDANTS lets children take focus before the layout itself.
        layout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public void addChild(XmlWidget child) {

    }

    public List<SwipeMenuItem> getItems() {
        return items;
    }

    public void addItem(SwipeMenuItem item) {
        this.getItems().add(item);
    }

    public void clearItems() {
        this.getItems().clear();
    }

    @Override
    protected void setWidgetStyle(CssStyle style) {
        ColorUtils.applyBackgroundStyle(layout, style);
        ColorUtils.applyViewStyle((View) layout, style);
        ColorUtils.applyLayoutStyle(layout, style);
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();

        initLayout();
    }
}

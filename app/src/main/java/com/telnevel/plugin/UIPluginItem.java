/*
 * Base for the items a UIPlugin builds from its child elements. The plugin probes each subclass
 * through getTagName and getTypeValue, and its script name comes from getPluginItem's class.
 * jsConstructor copies the page fields before XML parsing and init.
 */
package com.telnevel.plugin;

import com.telnevel.main.javascript.JsWidget;
import com.telnevel.main.ui.CssStyle;

import org.apache.commons.lang.StringUtils;

import app.util.JsBridgeHelper;

@SuppressWarnings("UnusedDeclaration")
public abstract class UIPluginItem extends JsWidget{

    private final static String TAG = UIPlugin.class.getSimpleName();

    public abstract UIPluginItem getPluginItem();

    public abstract String getTagName();

    public abstract String getTypeValue();

    @Override
    public String getClassName() {
        // A leading "UI" is removed ignoring case, so class UIBarItem gives "BarItem" and uiBar
        // gives "Bar".
        return StringUtils.removeStartIgnoreCase(getPluginItem().getClass().getSimpleName(),"UI");
    }

    public abstract void init(UINode node);

    @Override
    public void jsConstructor() {
        page = JsBridgeHelper.getPageOf(this);
        activity = page.getActivity();
        context = page.getContext();
        jsContext = page.getJsContext();
        imag = page.getImag();
    }

    @Override
    protected void setWidgetStyle(CssStyle style) {

    }
}

/*
 * Menu entry backed by a single image view, which jsConstructor creates, so setIconSrc and getView
 * depend on that call. The click target stored here is read by PathMenu each time the item is
 * clicked and passed to the script's "onclick" call. Style values have no effect on the item.
 */
package com.telnevel.main.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.telnevel.main.javascript.JsWidget;

import org.apache.commons.lang.StringUtils;
import app.util.AppUtils;

public abstract class PathMenuItem extends JsWidget {

    private ImageView icon;
    private String iconSrc;
    private Object tag;

    private void createIcon() {
        this.icon = new ImageView(this.context);
    }

    public String getIconSrc() {
        return this.iconSrc;
    }

    public void setClickTarget(Object obj) {
        this.tag = obj;
    }

    /**
     * A null or empty source is stored but leaves the current image on the icon.
     */
    public void setIconSrc(String value) {
        this.iconSrc = value;
        if (StringUtils.isNotEmpty(value)) {
            Drawable drawable = AppUtils.createStateDrawable(this.page, value);
            this.icon.setImageDrawable(drawable);
        }
    }

    public Object getClickTarget() {
        return this.tag;
    }

    @Override
    public View getView() {
        return this.icon;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();

        this.createIcon();
    }

    @Override
    protected void setWidgetStyle(CssStyle style) {

    }
}

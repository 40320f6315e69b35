/*
 * Holds the data for one carousel slide: an image path, a description, a title and a click
 * parameter, with no view of its own. The carousel reads the description, image and click
 * parameter when the item is added as its child. Changing them afterwards does not alter a slide
 * already built.
 */
package com.telnevel.main.ui;

import android.view.View;

import com.telnevel.main.javascript.JsWidget;

public abstract class SlideItem extends JsWidget {
    private String image;
    private String description;
    private String title;
    private Object clickParam;


    public String getImage() {
        return image;
    }

    public void setClickParam(Object clickParam) {
        this.clickParam = clickParam;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    protected void setWidgetStyle(CssStyle style) {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getClickParam() {
        return clickParam;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
}

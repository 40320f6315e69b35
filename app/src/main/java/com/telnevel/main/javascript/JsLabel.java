/*
 * Exposes the inherited badge text component to scripts as "Label". It adds properties for text,
 * badge, copyable, maxlines and a text-selection listener.
 */
package com.telnevel.main.javascript;

import app.util.LanguageManager;

import com.telnevel.main.ui.BadgeTextComponent;

/**
 * Label组件，支持badge属性。
 */
public class JsLabel extends BadgeTextComponent {

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    @Override
    public String getClassName() {
        return "Label";
    }


    public String jsGet_text() {
        return super.getText();
    }


    public void jsSet_text(Object text) {
        // The text is translated before it is stored, so reading text returns the translated
        // string and not the assigned key.
        super.setText(LanguageManager.getInstance().translate(String.valueOf(text)));
    }


    /**
     * The getter reads getBadgeText() while the setter calls setBadge(), so a read may not echo
     * the assigned string.
     */
    public String jsGet_badge(){
        return getBadgeText();
    }

    /**
     * 允许长按Label拷贝内容
     */
    public boolean jsGet_copyable() {
        return isCopyable();
    }


    public int jsGet_maxlines() {
        return getMaxLines();
    }

    public Object jsGet_ontextselected() {
        return getOnTextSelect();
    }

    public void jsSet_badge(Object badge) {
        setBadge(String.valueOf(badge));
    }

    /**
     * 允许长按Label拷贝内容
     */
    public void jsSet_copyable(Object copyable) {
        // The copyable flag is written in string form, for example "true", and read back as a
        // boolean.
        setCopyable(String.valueOf(copyable));
    }


    public void jsSet_maxlines(Object maxlines) {
        setMaxLines(String.valueOf(maxlines));
    }

    public void jsSet_ontextselected(Object listener) {
        // The listener is stored as given, with no type check or string conversion, unlike the
        // other setters here.
        setOnTextSelect(listener);
    }

}

/*
 * Exposes one entry of a radio group to scripts as RadiosItem. Attributes from an optional options
 * object go through the script setters: text is translated before it is stored, checked is
 * stringified, and style and value are applied only when they are strings.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeObject;
import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import com.telnevel.main.ui.RadioItemWidget;

public class JsRadiosItem extends RadioItemWidget {

    @Override
    public String getClassName() {
        return "RadiosItem";
    }
    public void jsConstructor(Object obj) {
        super.jsConstructor();
        this.applyAttributes(obj);
    }
    /**
     * Public, so attributes can also be reapplied after construction. checked is applied last,
     * after value is set.
     */
    public void applyAttributes(Object obj) {
        if (obj instanceof NativeObject) {
            NativeObject jsObj = (NativeObject)obj;
            this.jsSet_style(JsBridgeHelper.getString(jsObj, "style"));
            this.jsSet_text(JsBridgeHelper.getString(jsObj, "text"));
            this.jsSet_value(JsBridgeHelper.getString(jsObj, "value"));
            this.jsSet_checked(JsBridgeHelper.getString(jsObj, "checked"));
        }
    }
    public boolean jsGet_checked() {
        return isChecked();
    }
    public String jsGet_style() {
        return this.getStyleString();
    }
    public String jsGet_text() {
        return getText();
    }
    public String jsGet_value() {
        return this.getValue();
    }
    /**
     * Any value is stringified, so true reaches setChecked as "true".
     */
    public void jsSet_checked(Object obj) {
        setChecked(String.valueOf(obj));
    }
    public void jsSet_style(Object obj) {
        if (obj instanceof String) {
            this.setStyle(String.valueOf(obj));
        }
    }
    /**
     * The text is translated before it is stored, so jsGet_text returns the translated form.
     */
    public void jsSet_text(Object obj) {
        setText(LanguageManager.getInstance().translate(String.valueOf(obj)));
    }
    public void jsSet_value(Object obj) {
        if (obj instanceof String) {
            this.setValue(String.valueOf(obj));
        }
    }
}

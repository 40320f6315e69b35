/*
 * Exposes a single radio button to scripts as Radio. The checked, disabled and remember setters
 * stringify whatever they receive, so true arrives as "true". The text and value setters ignore
 * anything that is not a string.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.RadioButtonWidget;

public class JsRadioButton extends RadioButtonWidget {

    @Override
    public String getClassName() {
        return "Radio";
    }
    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
    
    public boolean jsGet_checked() {
        return isChecked();
    }
    public boolean jsGet_disabled() {
        return isDisabled();
    }
    public boolean jsGet_remember() {
        return isRemember();
    }
    public String jsGet_text() {
        return this.getHtmlText();
    }
    public String jsGet_value() {
        return this.readValue();
    }
    /**
     * Stringified first, so a script boolean reaches applyChecked as "true" or "false".
     */
    public void jsSet_checked(Object value) {
        applyChecked(String.valueOf(value));
    }
    public void jsSet_disabled(Object obj) {
        setDisabled(String.valueOf(obj));
    }
    public void jsSet_remember(Object obj) {
        setRemember(String.valueOf(obj));
    }

    /**
     * Non-string values are ignored and the text is left unchanged.
     */
    public void jsSet_text(Object obj) {
        if (obj instanceof String) {
            this.setHtmlText(String.valueOf(obj));
        }
    }
    public void jsSet_value(Object obj) {
        if (obj instanceof String) {
            this.applyValue(String.valueOf(obj));
        }
    }
}

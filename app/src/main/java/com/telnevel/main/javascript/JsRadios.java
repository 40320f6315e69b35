/*
 * Exposes a radio group to scripts as Radios. The constructor copies id, name, style, value,
 * remember, disabled and onchange from an optional options object through the same setters scripts
 * use. Items are added as RadioItemWidget objects and removed or checked by numeric index. Setters
 * ignore values of the wrong type instead of failing.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import app.util.JsBridgeHelper;

import com.telnevel.main.ui.RadioGroupWidget;
import com.telnevel.main.ui.RadioItemWidget;

public class JsRadios extends RadioGroupWidget {

    @Override
    public String getClassName() {
        return "Radios";
    }

    public void jsConstructor(Object obj) {
        super.jsConstructor();
        this.applyAttributes(obj);
    }
    /**
     * A non-object argument leaves every attribute at its base default. Each value goes through
     * its public setter, so the type checks there also apply here.
     */
    private void applyAttributes(Object obj) {
        if (obj instanceof NativeObject) {
            NativeObject jsObj = (NativeObject)obj;
            this.jsSet_id(JsBridgeHelper.getString(jsObj, "id"));
            this.jsSet_name(JsBridgeHelper.getString(jsObj, "name"));
            this.jsSet_style(JsBridgeHelper.getString(jsObj, "style"));
            this.jsSet_value(JsBridgeHelper.getString(jsObj, "value"));
            this.jsSet_remember(JsBridgeHelper.getString(jsObj, "remember"));
            this.jsSet_disabled(JsBridgeHelper.getString(jsObj, "disabled"));
            this.jsSet_onchange(JsBridgeHelper.getJsFunction(jsObj, "onchange"));
        }
    }
    /**
     * The argument is returned even when it is not an item and was not added, so chained calls
     * continue.
     */
    public Object jsFunction_add(Object obj) {
        if (obj instanceof RadioItemWidget) {
            addItem((RadioItemWidget)obj);
        }
        return obj;
    }
    public void jsFunction_clear() {
        this.clearItems();
    }
    public void jsFunction_remove(Object obj) {
        // Script numbers arrive as Double, so remove(1) comes in as 1.0 and is turned into index
        // 1. Any other type is ignored.
        if (obj instanceof Double || obj instanceof Integer) {
            removeItem(JsBridgeHelper.toInteger(obj).intValue());
        }
    }
    public Integer jsGet_checkedIndex() {
        return this.getCheckedIndex();
    }
    public boolean jsGet_disabled() {
        return isDisabled();
    }
    /**
     * Returns a new script array built from the current items; changing that array does not change
     * the group.
     */
    public NativeArray jsGet_items() {
        return new NativeArray(this.getItems().toArray());
    }

    public Integer jsGet_length() {
        return this.getItemCount();
    }
    /**
     * Returns the fixed text onchange, not the handler that was set.
     */
    public String jsGet_onchange() {
        return "onchange";
    }
    public boolean jsGet_remember() {
        return isRemember();
    }

    public String jsGet_value() {
        return this.getValue();
    }

    /**
     * Same numeric rule as jsFunction_remove: a Double or Integer becomes an int index, and any
     * other value is ignored.
     */
    public void jsSet_checkedIndex(Object i) {
        if (i instanceof Double || i instanceof Integer) {
            checkItem(JsBridgeHelper.toInteger(i).intValue());
        }
    }
    public void jsSet_disabled(Object obj) {
        setDisabled(String.valueOf(obj));
    }
    /**
     * Non-function values are ignored, so the existing handler stays in place.
     */
    public void jsSet_onchange(Object fn) {
        if (fn instanceof Function) {
            setOnCheckedHandler((Function)fn);
        }
    }
    public void jsSet_remember(Object obj) {
        setRemember(String.valueOf(obj));
    }
    /**
     * Only strings are applied; null or numbers leave the current value unchanged.
     */
    public void jsSet_value(Object obj) {
        if (obj instanceof String) {
            this.applyValue(String.valueOf(obj));
        }
    }
}

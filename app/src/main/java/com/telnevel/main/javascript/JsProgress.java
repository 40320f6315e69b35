/*
 * Exposes a progress widget to scripts as Progress. The constructor takes only the type from an
 * options object, and the text setter translates its value before storing it, so the text getter
 * returns the translated form.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeObject;
import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import com.telnevel.main.ui.ProgressWidget;

public class JsProgress extends ProgressWidget {
    @Override
    public String getClassName() {
        return "Progress";
    }

    /**
     * type stays null unless the argument is an object, and it is passed to the base constructor
     * either way.
     */
    public void jsConstructor(Object event) {
        String type = null;
        if (event instanceof NativeObject) {
            type = JsBridgeHelper.getString((NativeObject)event, "type");
        }
        super.jsConstructor(type);
    }

    public Float jsGet_percent() {
        return getProgress();
    }
    public String jsGet_text() {
        return getText();
    }
    /**
     * Any value, number or string, is stringified before the base parses it.
     */
    public void jsSet_percent(Object v) {
        setProgress(String.valueOf(v));
    }
    public void jsSet_text(Object obj) {
        setText(LanguageManager.getInstance().translate(String.valueOf(obj)));
    }
}

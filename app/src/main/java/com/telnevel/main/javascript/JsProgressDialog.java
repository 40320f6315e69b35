/*
 * Exposes a dialog widget to scripts as ProgressDialog, built from an options object; close
 * cancels the dialog.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeObject;

import com.telnevel.main.ui.DialogWidget;

public class JsProgressDialog extends DialogWidget {
    @Override
    public String getClassName() {
        return "ProgressDialog";
    }

    @Override
    public void jsConstructor(NativeObject obj) {
        super.jsConstructor(obj);
    }
    public void jsFunction_close() {
        super.cancel();
    }


}

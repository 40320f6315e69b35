package com.telnevel.main.javascript;

import app.script.JsObject;

import com.telnevel.main.ui.DialogWidget;

public class JsProgressDialog extends DialogWidget {
    @Override
    public String getClassName() {
        return "ProgressDialog";
    }

    @Override
    public void jsConstructor(JsObject obj) {
        super.jsConstructor(obj);
    }
    public void jsFunction_close() {
        super.cancel();
    }


}

/*
 * Registers a base component under the script class name "JSON", adding no members of its own.
 */
package com.telnevel.main.javascript;

import app.script.ComponentBase;

public class JsJSON extends ComponentBase {

    @Override
    public String getClassName() {
        return "JSON";
    }

}

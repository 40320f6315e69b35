/*
 * Holds a node's id, style, tag and text for script code and reports its script class name as
 * "Node".
 */
package com.telnevel.plugin;

import app.script.ComponentBase;

public class UINode extends ComponentBase {
    public String id;
    public String style;
    public String tag;
    public String text;

    @Override
    public String getClassName() {
        return "Node";
    }
}

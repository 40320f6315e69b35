/*
 * Exposes an aligned row container to scripts as Row. add and remove accept only XmlWidget values
 * and ignore anything else, and contains answers through the container's canRemove check.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.AlignedRowContainer;
import com.telnevel.main.ui.XmlWidget;

public class JsRow extends AlignedRowContainer {
    @Override
    public String getClassName() {
        return "Row";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    public void jsFunction_add(Object obj) {
        if (obj instanceof XmlWidget) {
            addChild((XmlWidget)obj);
        }
    }
    public void jsFunction_clear() {
        super.clear();
    }
    /**
     * Membership is answered by canRemove, so a child the container would not remove reads as
     * absent.
     */
    public boolean jsFunction_contains(XmlWidget child) {
        return super.canRemove(child);
    }
    public void jsFunction_remove(Object obj) {
        if (obj instanceof XmlWidget) {
            removeWidget((XmlWidget)obj);
        }
    }
}

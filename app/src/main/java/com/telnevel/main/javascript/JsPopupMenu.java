/*
 * Exposes a popup container to scripts as PopupMenu. Child operations accept only XmlWidget values
 * and silently ignore anything else, open and close show and hide the popup, and the onclose and
 * position properties pass straight through to the component.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.PopupComponent;
import com.telnevel.main.ui.XmlWidget;

public class JsPopupMenu extends PopupComponent {

    @Override
    public String getClassName() {
        return "PopupMenu";
    }

    /**
     * The event argument is accepted but never read.
     */
    public void jsConstructor(Object event) {
        super.jsConstructor();
    }
    public void jsFunction_add(Object obj) {
        if (obj instanceof XmlWidget) {
            addChild((XmlWidget)obj);
        }
    }
    public void jsFunction_clear() {
        this.removeAllChildren();
    }
    public void jsFunction_close() {
        this.hide();
    }
    /**
     * Returns false for any value that is not a widget, without asking the container.
     */
    public boolean jsFunction_contains(Object obj) {
        if (obj instanceof XmlWidget) {
            return hasChild((XmlWidget)obj);
        }
        return false;
    }
    public void jsFunction_open() {
        this.showPopup();
    }
    public void jsFunction_remove(Object obj) {
        if (obj instanceof XmlWidget) {
            removeChild((XmlWidget)obj);
        }
    }
    public Object jsGet_onclose() {
        return getCloseTarget();
    }

    public Object jsGet_position() {
        return getPopupPosition();
    }

    /**
     * The value is stored as given, whether or not it is a function.
     */
    public void jsSet_onclose(Object v) {

        setCloseTarget(v);
    }
    public void jsSet_position(String pro) {
        setPopupPosition(pro);
    }
}

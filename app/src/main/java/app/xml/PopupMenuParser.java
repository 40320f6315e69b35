/*
 * Builds a popup menu: mask and position are set before parseInto and the onclose script after it.
 * Then every direct child element, whatever its name, becomes a view through ViewFactory with the
 * popup as its parent, in document order.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;
import com.telnevel.main.javascript.JsPopupMenu;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PopupComponent;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

/**
 * 弹出菜单
 */
public class PopupMenuParser extends BaseNodeParser {

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element root) {
        PopupComponent popupMenu = (PopupComponent) JsBridgeHelper.defineOnView(page, "PopupMenu", JsPopupMenu.class);
        popupMenu.setOverlayEnabled(root.attributeValue("mask"));
        popupMenu.setPopupPosition(root.attributeValue("position"));
        parseInto(popupMenu, parent, root);
        popupMenu.setCloseTarget(root.attributeValue("onclose"));
        for (Object obj : root.elements()) {
            popupMenu.addChild(ViewFactory.createView(page, popupMenu, (Element) obj));
        }
        return popupMenu;
    }
}

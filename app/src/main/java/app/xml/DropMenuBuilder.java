/*
 * Builds a drop-down menu container registered as DropMenu and sets its popup position and close
 * callback from attributes. It then builds each direct child element through ViewFactory and adds
 * it in document order.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;

import com.telnevel.main.javascript.JsDropMenu;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PopupContainer;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;

public class DropMenuBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {

        PopupContainer menu = (PopupContainer) JsBridgeHelper.defineOnView(page, "DropMenu", JsDropMenu.class);
        parseInto(menu, parent, node);
        menu.setPopupPosition(node.attributeValue("position"));
        menu.setCallback(node.attributeValue("onclose"));
        // The selector * matches every direct child element, whatever its name.
        @SuppressWarnings("unchecked")
        List<Element> nodes = node.selectNodes("*");
        for (Element n : nodes) {
            menu.addChild(ViewFactory.createView(page, menu, n));
        }
        return menu;
    }
}

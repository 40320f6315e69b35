/*
 * Builds the bottom widget from an XML element: JsBridgeHelper.defineOnView supplies a
 * CenteredContainer for the name Bottom and JsBottom, parseInto applies the element's shared
 * attributes, and then each child element becomes a child view in document order.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;

import com.telnevel.main.javascript.JsBottom;
import com.telnevel.main.ui.CenteredContainer;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;

public class BottomBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        CenteredContainer bottom = (CenteredContainer) JsBridgeHelper.defineOnView(page, "Bottom", JsBottom.class);
        parseInto(bottom, parent, node);
        @SuppressWarnings("unchecked")
        List<Element> nodes = node.elements();
        for (Element n : nodes) {
            // Each child is built with the bottom container as its parent.
            bottom.addChild(ViewFactory.createView(page, bottom, n));
        }
        return bottom;
    }
}

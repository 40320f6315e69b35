/*
 * Builds a flex container: JsBridgeHelper.defineOnView supplies the FlexContainer for the name
 * Flex, parseInto applies the element's attributes, and each child element becomes a child view,
 * built with the flex as parent, in document order.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;

import com.telnevel.main.javascript.JsFlex;
import com.telnevel.main.ui.FlexContainer;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;

public class FlexBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        FlexContainer flex = (FlexContainer) JsBridgeHelper.defineOnView(page, "Flex", JsFlex.class);
        parseInto(flex, parent, node);
        @SuppressWarnings("unchecked")
        List<Element> nodes = node.elements();
        for (Element n : nodes) {
            flex.addChild(ViewFactory.createView(page, flex, n));
        }
        return flex;
    }
}

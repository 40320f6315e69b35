/*
 * Builds a header from an XML element: a TopLeftContainer is created through the JS bridge under
 * the name Header, parseInto applies the common attributes, and each child element is built by
 * ViewFactory and appended in document order.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;
import com.telnevel.main.javascript.JsHeader;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.TopLeftContainer;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;

public class HeaderBuilder extends BaseNodeParser {

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        TopLeftContainer container = (TopLeftContainer) JsBridgeHelper.defineOnView(page, "Header", JsHeader.class);
        super.parseInto(container, parent, node);

        for (Element child : (List<Element>) node.elements()) {
            container.addChild(ViewFactory.createView(page, container, child));
        }
        return container;
    }
}

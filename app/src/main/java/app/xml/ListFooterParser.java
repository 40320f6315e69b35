/*
 * Turns a footer element into a footer widget; ListParser calls it for reuse lists and attaches
 * the result with setFooter, logging and skipping any exception.
 */
package app.xml;

import com.telnevel.main.javascript.JsListReuseFooter;
import com.telnevel.main.ui.ListFooterItem;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;

import java.util.List;

import org.dom4j.Element;

/**
 * List footer widget. Every child element becomes a widget in document order, after generic
 * attribute parsing.
 */
public class ListFooterParser extends BaseNodeParser {

    @Override
    public XmlWidget build(Page page, XmlWidget container, Element node) {

        ListFooterItem prop = (ListFooterItem) JsBridgeHelper.defineOnView(page, "ListFooter", JsListReuseFooter.class);
        parseInto(prop, container, node);

        for (Element ele : (List<Element>)node.elements()) {
            // The footer itself is passed as the container, so each child widget is built with the
            // footer as its parent.
            prop.addChild(ViewFactory.createView(page, prop, ele));
        }

        return prop;
    }

}

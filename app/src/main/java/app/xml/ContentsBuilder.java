/*
 * Builds a pager registered with the script bridge as Contents and sets its scrollable,
 * smoothScroll and onchange attributes. It then fills the pager with one page per content child,
 * each built by ContentBuilder with the pager as parent.
 */
package app.xml;

import app.util.JsBridgeHelper;

import com.telnevel.main.javascript.JsContents;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PagerWidget;
import com.telnevel.main.ui.RefreshContainer;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;

public class ContentsBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        PagerWidget pager = (PagerWidget) JsBridgeHelper.defineOnView(page, "Contents", JsContents.class);
        parseInto(pager, parent, node);
        pager.setScrollable(node.attributeValue("scrollable"));
        pager.setSmoothScroll(node.attributeValue("smoothScroll"));
        pager.setCallback(node.attributeValue("onchange"));
        // Only direct children named content become pages. Other children are ignored, and with no
        // content children the pager stays empty.
        @SuppressWarnings("unchecked")
        List<Element> contents = node.selectNodes("content");
        for (Element n : contents) {
            pager.addPage((RefreshContainer) new ContentBuilder().build(page, pager, n));
        }
        // Applied after all pages exist, so the index can refer to any of them.
        pager.setCurrentPage(node.attributeValue("selectedIndex"));
        return pager;
    }
}

package app.xml;

import app.util.JsBridgeHelper;

import com.telnevel.main.javascript.JsTab;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.TabItem;
import com.telnevel.main.ui.TabsWidget;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;

public class TabsBuilder extends BaseNodeParser {
    private void addTab(Page page, TabsWidget tabs, Element node) {
        try {
            tabs.addTab((TabItem) new TabItemBuilder().build(page, tabs, node));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        TabsWidget tabs = (TabsWidget) JsBridgeHelper.defineOnView(page, "Tabs", JsTab.class);
        // The page's tabs are set before any tab is built. As a result, untitled tab pages see a
        // page with tabs in PageBuilder.attachTitle and get status-bar padding.
        page.setTabs(tabs);
        parseInto(tabs, parent, node);
        tabs.setAnimated(node.attributeValue("scrollable"));
        tabs.setSmoothScroll(node.attributeValue("smoothScroll"));
        tabs.setOnChangeTarget(node.attributeValue("onchange"));
        @SuppressWarnings("unchecked")
        List<Element> tabElements = node.selectNodes("tab");
        for (Element n : tabElements) {
            addTab(page, tabs, n);
        }
        // The index is applied only after all tabs are added, so it can refer to any of them.
        tabs.selectTab(node.attributeValue("selectedIndex"));
        return tabs;
    }
}

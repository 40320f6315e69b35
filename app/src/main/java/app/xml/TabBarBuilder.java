/*
 * Builds a tab bar: a MaterialTabBar is configured from the controlContents attribute and
 * parseInto, then filled with one tab per item child, each built by TabBarItemBuilder with the bar
 * as parent.
 */
package app.xml;

import app.util.JsBridgeHelper;

import com.telnevel.main.javascript.JsTabBar;
import com.telnevel.main.ui.AbstractBadgeContainer;
import com.telnevel.main.ui.MaterialTabBar;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;

public class TabBarBuilder extends BaseNodeParser {
    private void addTabBarItem(Page page, MaterialTabBar tabBar, Element node) {
        try {
            // A failing item is printed and skipped, so the bar can hold fewer tabs than there are
            // item elements.
            tabBar.addTab((AbstractBadgeContainer) new TabBarItemBuilder().build(page, tabBar, node));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        MaterialTabBar tabBar = (MaterialTabBar) JsBridgeHelper.defineOnView(page, "TabBar", JsTabBar.class);
        tabBar.setDeferred(node.attributeValue("controlContents"));
        parseInto(tabBar, parent, node);
        @SuppressWarnings("unchecked")
        List<Element> items = node.selectNodes("item");
        for (Element n : items) {
            addTabBarItem(page, tabBar, n);
        }
        // loadTabs runs once, after all items have been added.
        tabBar.loadTabs();
        return tabBar;
    }
}

/*
 * Builds one sliding-menu panel as a MenuContainer. If the element has a tabs child, the tabs are
 * built and stored on the page. Otherwise, the element itself is built as a full page layout and
 * set as the container's menu view.
 */
package app.xml;

import app.util.JsBridgeHelper;

import com.telnevel.main.javascript.JsSlidingMenuItem;
import com.telnevel.main.ui.MenuContainer;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.TabsWidget;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class SlidingMenuItemBuilder extends BaseNodeParser {

    private void attachPage(Page page, MenuContainer menuContainer, Element node) {
        try {
            menuContainer.setMenuView(new PageBuilder().buildPage(page, node));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void attachTabs(Page page, Element node) {
        try {
            page.setTabs((TabsWidget) new TabsBuilder().build(page, null, node));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        MenuContainer item = (MenuContainer) JsBridgeHelper.defineOnView(page, "SlidingMenuItem", JsSlidingMenuItem.class);
        // parseInto receives null as parent, even when build is given one by SlidingMenuBuilder.
        parseInto(item, null, node);
        Element tabs = (Element) node.selectSingleNode("tabs");
        if (tabs != null) {
            // In the tabs case the container gets no menu view here; the TabsWidget is stored on
            // the page instead, and build errors are only printed.
            attachTabs(page, tabs);
        } else {
            attachPage(page, item, node);
        }
        return item;
    }
}

/*
 * Builds one tab as a TabItem. After parseInto, the translated label, icon, badge, selection and
 * handler attributes are set. The tab element itself is then built by PageBuilder as the tab's
 * page layout. A page build failure is printed and leaves the tab without a page.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import com.telnevel.main.javascript.JsTabItem;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.TabItem;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class TabItemBuilder extends BaseNodeParser {
    private void attachPage(Page page, TabItem tab, Element node) {
        try {
            PageBuilder pageBuilder = new PageBuilder();
            tab.setPage(pageBuilder.buildPage(page, node));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        TabItem tabItem = (TabItem) JsBridgeHelper.defineOnView(page, "Tab", JsTabItem.class);
        parseInto(tabItem, parent, node);
        tabItem.setText(LanguageManager.getInstance().translate(node.attributeValue("label")));
        tabItem.setIcon(LanguageManager.getInstance().translate(node.attributeValue("icon")));
        tabItem.setBadge(LanguageManager.getInstance().translate(node.attributeValue("badge")));
        // The selected attribute takes precedence over current, and the chosen value is translated
        // before setSelected.
        String selected = node.attributeValue("selected") != null ? "selected" : "current";
        tabItem.setSelected(LanguageManager.getInstance().translate(node.attributeValue(selected)));
        tabItem.setOnChangeHandler(LanguageManager.getInstance().translate(node.attributeValue("onchange")));
        tabItem.setClickTarget(LanguageManager.getInstance().translate(node.attributeValue("onclick")));
        // The tab's own element is passed to PageBuilder, so its class, style and child sections
        // such as title and content shape the tab's page.
        attachPage(page, tabItem, node);
        return tabItem;
    }
}

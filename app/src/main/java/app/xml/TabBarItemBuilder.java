/*
 * Builds one tab-bar item as an AbstractBadgeContainer from an item element. Most attributes are
 * passed through the LanguageManager translation before being set, and a BadgeTextView created
 * from the page context holds the badge. The title comes from the label attribute or, failing
 * that, from a lone text child. If it is still empty, the children become the item's content.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;
import app.util.ViewFactory;

import com.telnevel.main.javascript.JsTabBarItem;
import com.telnevel.main.ui.AbstractBadgeContainer;
import com.telnevel.main.ui.BadgeTextComponent;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;
import com.telnevel.main.view.BadgeTextView;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class TabBarItemBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        AbstractBadgeContainer item = (AbstractBadgeContainer) JsBridgeHelper.defineOnView(page, "TabBarItem",
                JsTabBarItem.class);
        item.setId(LanguageManager.getInstance().translate(node.attributeValue("id")));
        item.setName(LanguageManager.getInstance().translate(node.attributeValue("name")));
        item.setStyle(LanguageManager.getInstance().translate(node.attributeValue("style")));
        item.setTitle(LanguageManager.getInstance().translate(node.attributeValue("label")));
        // The null check uses the translated selected value, but setVisible then gets the
        // untranslated attribute of whichever name was picked.
        String selected = LanguageManager.getInstance().translate(node.attributeValue("selected")) != null ? "selected" : "current";
        item.setVisible(node.attributeValue(selected));
        item.setOnclick(LanguageManager.getInstance().translate(node.attributeValue("onclick")));
        item.setOnchange(LanguageManager.getInstance().translate(node.attributeValue("onchange")));
        item.setBadgeView(new BadgeTextView(page.getContext()));
        item.applyBadgeText(LanguageManager.getInstance().translate(node.attributeValue("badge")));
        @SuppressWarnings("unchecked")
        List<Element> nodes = node.elements();
        // Only a single child element is inspected. For example, an item without a label whose one
        // child builds to a BadgeTextComponent takes that text as its title; with zero or two
        // children, this step is skipped.
        if (nodes.size() == 1) {
            XmlWidget child = ViewFactory.createView(page, item, nodes.get(0));
            if (child instanceof BadgeTextComponent) {
                BadgeTextComponent text = (BadgeTextComponent) child;
                // An existing label is kept; the child's text is used only when the label is empty
                // or missing.
                if (StringUtils.isEmpty(item.getTitle())) {
                    item.setTitle(text.getText());
                }
            }
        }
        // When there is still no title, every child is built and added to the item, whose layout
        // then serves as the tab view. A lone child built above is built a second time.
        if (StringUtils.isEmpty(item.getTitle())) {
            for (Element n : nodes) {
                item.addChild(ViewFactory.createView(page, item, n));
            }
        }
        return item;
    }
}

/*
 * Turns an XML item element into a list item inside a list container, recursing into nested items.
 * build sets the item's own attributes, then fills it in three passes: content from col elements
 * or else from plain children, accessory views from children that carry a role, and nested item
 * elements built by a new parser of the same kind. Styles and columns are refreshed only after all
 * children are in place.
 */
package app.xml;

import com.telnevel.main.javascript.JsListItem;
import com.telnevel.main.javascript.JsListItemCol;
import com.telnevel.main.ui.AbstractListItemCol;
import com.telnevel.main.ui.JsList2;
import com.telnevel.main.ui.JsListItem2;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class ListItemParser extends BaseNodeParser {

    private Element applyAccessoryIcon(Element node) {
        // A button with role accessory and no icon gets a default pair of normal and pressed arrow
        // images; the element itself is changed, so the default stays on the node.
        if (node.getName().equalsIgnoreCase("button")
                && "accessory".equalsIgnoreCase(node.attributeValue("role"))
                && StringUtils.isEmpty(node.attributeValue("icon"))) {
            node.addAttribute("icon", "imag_btn_arrow_normal.png,imag_btn_arrow_press.png");
        }
        return node;
    }

    private void parseColumns(Page page, JsListItem2 listItem, Element node) {
        List<Element> cols = node.selectNodes("col");
        // With at least one col child, only the cols are used, and plain children are not added as
        // content.
        if (cols.size() > 0) {
            for (Element col : cols) {
                parseColumn(page, listItem, col);
            }
        } else {//简单模式
            parseSimpleChildren(page, listItem, node);
        }
    }

    private void parseColumn(Page page, JsListItem2 listItem, Element node) {
        AbstractListItemCol c = (AbstractListItemCol) JsBridgeHelper.defineOnView(page, "ListItemCol", JsListItemCol.class);
        parseInto(c, listItem, node);

        for (Element ele : (List<Element>) node.elements()) {
            c.addChild(ViewFactory.createView(page, c, ele));
        }

        listItem.addColumn(c);
    }

    private void parseSimpleChildren(Page page, JsListItem2 listItem, Element node) {
        for (Element ele : (List<Element>) node.elements()) {
            // Skips item children, which parseSubItems handles, and children with a non-empty
            // role, which parseRoleChildren handles.
            if (!ele.getName().equalsIgnoreCase("item") && !StringUtils.isNotEmpty(ele.attributeValue("role"))) {
                listItem.addChild(ViewFactory.createView(page, listItem, ele));
            }
        }
    }

    private void parseSubItems(Page page, JsListItem2 listItem, Element node) {
        List<Element> subItems = node.selectNodes("item");
        for (Element sub : subItems) {
            try {
                // The sub-item is built into the same list as its parent and attached under the
                // parent; a sub-item that fails is printed and skipped, so its siblings are still
                // built.
                JsListItem2 subItem = (JsListItem2) new ListItemParser().build(page, listItem.getContainer(), sub);
                listItem.addChild(subItem);
                subItem.refreshStyle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseRoleChildren(Page page, JsListItem2 listItem, Element node) {
        // Matches direct children that have a role attribute, even an empty one, and passes the
        // role value on as the accessory slot.
        for (Element child : (List<Element>) node.selectNodes("*[@role]")) {
            child = applyAccessoryIcon(child);
            listItem.setAccessory(ViewFactory.createView(page, listItem, child), child.attributeValue("role"));
        }
    }

    @Override
    public XmlWidget build(Page page, XmlWidget container, Element node) {
        JsListItem2 listItem = (JsListItem2) JsBridgeHelper.defineOnView(page, "ListItem", JsListItem.class);
        listItem.setDividerVisible(node.attributeValue("selectable"));
        parseInto(listItem, container, node);

        // The container must be a JsList2 or this cast throws; parseSubItems relies on this to
        // pass the same list down.
        listItem.setContainer((JsList2) container);
        listItem.setLink(node.attributeValue("href"));
        listItem.setLinkTarget(node.attributeValue("target"));
        listItem.setImageUrl(node.attributeValue("icon"));
        listItem.setBadge(node.attributeValue("badge"));
        listItem.setAccessoryType(node.attributeValue("accessory"));
        // setChecked is called only when the checked attribute exists, so an item without it keeps
        // the widget's default.
        if (node.attributeValue("checked") != null) {
            listItem.setChecked(node.attributeValue("checked"));
        }
        listItem.setChildrenHidden(node.attributeValue("collapsed"));
        listItem.setIndent(node.attributeValue("indent"));

        parseColumns(page, listItem, node);
        parseRoleChildren(page, listItem, node);
        parseSubItems(page, listItem, node);
        listItem.refreshStyle();
        listItem.refreshColumns();
        return listItem;
    }

}

/*
 * Builds a sliding-menu widget and its side menus from an XML element. After reading the touch
 * mode and the open and close handlers and running parseInto, it fills the left, right and rear
 * menu slots from item, left, center and right children. Each of these is built by
 * SlidingMenuItemBuilder with the sliding menu as parent. The mode of the underlying sliding menu
 * is set last, from which of left and rear ended up non-null.
 */
package app.xml;

import app.util.JsBridgeHelper;

import com.telnevel.main.javascript.JsSlidingMenu;
import com.telnevel.main.ui.MenuContainer;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.SlidingMenuWidget;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;

public class SlidingMenuBuilder extends BaseNodeParser {
    /**
     * Returns null when building fails, so a broken menu leaves its slot null instead of aborting
     * the whole sliding menu.
     */
    private MenuContainer buildMenuItem(SlidingMenuWidget slidingMenuWidget, Element node) {
        try {
            return (MenuContainer) new SlidingMenuItemBuilder().build(slidingMenuWidget.getPage(), slidingMenuWidget,
                    node);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        SlidingMenuWidget slidingMenu = (SlidingMenuWidget) JsBridgeHelper.defineOnView(page, "SlidingMenu",
                JsSlidingMenu.class);
        slidingMenu.setTouchMode(node.attributeValue("touchMode"));
        slidingMenu.setOnOpenHandler(node.attributeValue("onopen"));
        slidingMenu.setOnCloseHandler(node.attributeValue("onclose"));
        parseInto(slidingMenu, parent, node);

        @SuppressWarnings("unchecked")
        List<Element> items = node.selectNodes("item");
        // With two or more item children, the first two fill the left and right slots and any
        // further items are ignored; a single item is ignored entirely.
        if (items.size() > 1) {
            slidingMenu.getSlidingMenu().setMode(0);
            slidingMenu.setLeftMenu(buildMenuItem(slidingMenu, items.get(0)));
            slidingMenu.setRightMenu(buildMenuItem(slidingMenu, items.get(1)));
        }

        // Named children are applied after the items, so left replaces the first item and center
        // replaces the second.
        Element left = (Element) node.selectSingleNode("left");
        if (left != null) {
            slidingMenu.setLeftMenu(buildMenuItem(slidingMenu, left));
        }

        Element center = (Element) node.selectSingleNode("center");
        if (center != null) {
            slidingMenu.setRightMenu(buildMenuItem(slidingMenu, center));
        }

        // The right element goes to the rear slot, not the right slot.
        Element right = (Element) node.selectSingleNode("right");
        if (right != null) {
            slidingMenu.setRearMenu(buildMenuItem(slidingMenu, right));
        }

        // mode 2: menus on both sides, 0: left side only, 1: right side only
        if (slidingMenu.getLeftMenu() != null && slidingMenu.getRearMenu() != null) {
            slidingMenu.getSlidingMenu().setMode(2);
        } else if (slidingMenu.getLeftMenu() != null) {
            // With two items and no right element, rear stays null and this branch sets mode 0
            // again; if neither left nor rear is set, the mode is left as it was.
            slidingMenu.getSlidingMenu().setMode(0);
        } else if (slidingMenu.getRearMenu() != null) {
            slidingMenu.getSlidingMenu().setMode(1);
        }

        return slidingMenu;
    }
}

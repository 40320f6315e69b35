/*
 * Builds an action menu widget from an XML element. The menu takes its title, cancel text and
 * onclose script from the root's attributes. Each direct child named item then becomes an entry
 * whose key is its label and whose value is its onclick script. Each entry is created on the
 * menu's own page and parsed with the menu as its parent.
 */
package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsActionMenu;
import com.telnevel.main.javascript.JsActionMenuItem;
import com.telnevel.main.ui.ActionSheetWidget;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.ValueWidget;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class ActionMenuParser extends BaseNodeParser {

	private ValueWidget createMenuItem(ActionSheetWidget menu, Element item) {

		ValueWidget menuItem = (ValueWidget) JsBridgeHelper.defineOnView(menu.getPage(), "ActionMenuItem",
				JsActionMenuItem.class);

		parseInto(menuItem, menu, item);

		// Key and value are set after parseInto has run; an absent label or onclick attribute is
		// passed on as null.
		menuItem.setKey(item.attributeValue("label"));
		menuItem.setValue(item.attributeValue("onclick"));
		
		return menuItem;
	}

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {

		ActionSheetWidget menu = (ActionSheetWidget) JsBridgeHelper.defineOnView(page, "ActionMenu", JsActionMenu.class);

		parseInto(menu, parent, root);

		menu.setTitle(root.attributeValue("title"));
		menu.setCancelText(root.attributeValue("cancelTitle"));
		
		// The onclose script is stored through setUserTag.
		menu.setUserTag(root.attributeValue("onclose"));
		
		// Only direct children are scanned, in document order; children with other names are
		// skipped, so nested items are not picked up.
		for (Object obj : root.elements()) {
			
			final Element element = (Element) obj;
			
			if("item".equals(element.getName())) {
				
				menu.addItem(createMenuItem(menu, element));
			}
		}

		return menu;
	}
}

/*
 * Builds a path menu whose drawer style depends on its layout. When direction is up, right, down
 * or left, the menu is created with "ray"; otherwise it is created with "arc". A missing direction
 * together with one of the two bottom vertical positions implies up. The direction, position,
 * icons, arc and onclick attributes are then set, and each item child is built with
 * PathMenuItemParser.
 */
package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsPathMenu;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PathMenu;
import com.telnevel.main.ui.PathMenuItem;
import com.telnevel.main.ui.XmlWidget;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class PathMenuParser extends BaseNodeParser {
	
	private void addItem(PathMenu menu, Element root) {
		
		try {
			
			PathMenuItem item = (PathMenuItem) new PathMenuItemParser().build(menu.getPage(), menu, root);
			
			menu.addMenuItem(item);
			
		} catch(Exception ex) {
			
			ex.printStackTrace();
		}
	}
	
	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {

		String direction = root.attributeValue("direction");
		
		// Example: with no direction and position="BottomLeftVertical", direction becomes "up" and
		// ray is used; with position="bottomright", direction stays null and arc is used.
		if(StringUtils.isEmpty(direction)) {
			
			String position = root.attributeValue("position");
			
			if("bottomrightvertical".equalsIgnoreCase(position) || "bottomleftvertical".equalsIgnoreCase(position)) {
				
				direction = "up";
			}
		}
				
		boolean hasDirectionSetted = "up".equalsIgnoreCase(direction) || "right".equalsIgnoreCase(direction)
				|| "down".equalsIgnoreCase(direction) || "left".equalsIgnoreCase(direction); 
		
		String defaultDrawerType = "arc"; //default drawer type
		
		PathMenu menu = (PathMenu) JsBridgeHelper.defineOnViewWithArgs(page, "PathMenu", hasDirectionSetted ? new Object[]{"ray"} : new Object[]{defaultDrawerType}, JsPathMenu.class);

		// setDirection gets the raw attribute, not the derived value, so an implied up only
		// affects the drawer choice.
		menu.setDirection(root.attributeValue("direction"));
		menu.setMenuPosition(root.attributeValue("position"));
		
		parseInto(menu, parent, root);

		menu.setButtonBackground(root.attributeValue("icon"));
		menu.setHintSource(root.attributeValue("indicatorIcon"));
		menu.setArcParams(root.attributeValue("arc"));
		menu.setClickTarget(root.attributeValue("onclick"));
		
		for (Object obj : root.selectNodes("item")) {

			addItem(menu, (Element) obj);
		}
		
		return menu;
	}
}

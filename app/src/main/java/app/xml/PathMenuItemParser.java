package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsPathMenuItem;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PathMenuItem;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

/**
 * Builds one path menu item with its icon source; the onclick script is stored through setClickTarget.
 */
public class PathMenuItemParser extends BaseNodeParser {

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {
		
		PathMenuItem itemView = (PathMenuItem) JsBridgeHelper.defineOnView(page, "PathMenuItem", JsPathMenuItem.class);

		parseInto(itemView, parent, root);

		itemView.setIconSrc(root.attributeValue("icon"));
		itemView.setClickTarget(root.attributeValue("onclick"));
		
		return itemView;
	}

}

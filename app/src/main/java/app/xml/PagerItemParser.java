package app.xml;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;
import com.telnevel.main.javascript.JsPagerItem;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PagerItem;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

/**
 * Builds one pager item. Every child element becomes a child view, whatever its tag.
 */
public class PagerItemParser extends BaseNodeParser {

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {

		PagerItem itemView = (PagerItem) JsBridgeHelper.defineOnView(page, "PagerItem", JsPagerItem.class);

		parseInto(itemView, parent, root);
		itemView.setSelectedFromString(root.attributeValue("selected"));
		// Children are added in document order.
		for (Object obj : root.elements()) {
			itemView.addChild(ViewFactory.createView(page, itemView, (Element) obj));
		}
		
		return itemView;
	}
}

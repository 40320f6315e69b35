/*
 * Builds a list header widget from an XML element and adds one child view per child element, in
 * document order, each created by ViewFactory with the header as its container.
 */
package app.xml;

import com.telnevel.main.javascript.JsListReuseHeader;
import com.telnevel.main.ui.ListHeaderItem;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;

import java.util.List;

import org.dom4j.Element;

public class ListHeaderParser extends BaseNodeParser {

	@Override
	public XmlWidget build(Page page, XmlWidget container, Element node) {

		ListHeaderItem prop = (ListHeaderItem) JsBridgeHelper.defineOnView(page, "ListHeader", JsListReuseHeader.class);
		parseInto(prop, container, node);
		
		for (Element ele : (List<Element>)node.elements()) {
			prop.addChild(ViewFactory.createView(page, prop, ele));
		}

		return prop;
	}

}

/*
 * Builds a clickable container from an XML element: after the shared attribute copy and parse, the
 * onclick attribute is stored as its click script, and each child element becomes a child view via
 * ViewFactory, in document order.
 */
package app.xml;

import com.telnevel.main.javascript.JsMultipleViewItem;
import com.telnevel.main.ui.ClickableLinearContainer;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;

import java.util.List;

import org.dom4j.Element;

/**
 * 一个可点击View里面有多个view的ViewItem
 */
public class MultipleViewItemParser extends BaseNodeParser {
	@Override
	public XmlWidget build(Page page, XmlWidget container, Element node) {
		ClickableLinearContainer prop = (ClickableLinearContainer) JsBridgeHelper.defineOnView(page, "MultipleViewItem", JsMultipleViewItem.class);
		parseInto(prop, container, node);

		// A missing onclick attribute reaches the setter as null.
		prop.setOnclickScript(node.attributeValue("onclick"));

		for (Element ele : (List<Element>) node.elements()) {
			prop.addChild(ViewFactory.createView(page, prop, ele));//创建View具体的逻辑有ViewFactory实现
		}

		return prop;
	}

}

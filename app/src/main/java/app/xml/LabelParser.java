/*
 * Builds a label widget for an XML element; the shared attribute copy and the widget's own parsing
 * of the node are all the setup it gets.
 */
package app.xml;

import com.telnevel.main.javascript.JsLabel;
import com.telnevel.main.ui.BadgeTextComponent;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import app.util.JsBridgeHelper;

import org.dom4j.Element;

public class LabelParser extends BaseNodeParser {

	@Override
	public XmlWidget build(Page page, XmlWidget container, Element node) {
		BadgeTextComponent prop = (BadgeTextComponent) JsBridgeHelper.defineOnView(page, "Label", JsLabel.class);
		parseInto(prop, container, node);
		return prop;
	}

}

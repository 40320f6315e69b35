/*
 * Builds a single screen container: after parseInto it sets the style attribute and adds one child
 * per direct element. Children are created with ViewFactory.createViewFor, which, unlike
 * createView, is not given this container as parent.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;
import com.telnevel.main.javascript.JsScreen;
import com.telnevel.main.ui.ContainerWidget;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;

public class ScreenParser extends BaseNodeParser {

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {
		
		ContainerWidget builtView = (ContainerWidget) JsBridgeHelper.defineOnView(page, "Screen", JsScreen.class);
		
		parseInto(builtView, parent, root);

		builtView.setStyle(root.attributeValue("style"));
		
		List<?> objs = root.elements();
		
		for(Object obj : objs) {
			
			XmlWidget child = ViewFactory.createViewFor(page, (Element)obj);
			builtView.addChild(child);
		}
		
		return builtView;
	}

}

/*
 * Builds a slider of screens. After setting the indicator images, it walks the direct children and
 * turns each one named screen into a container. That container is styled, filled with views from
 * ViewFactory.createViewFor, and added to the slider in document order. Other children are
 * ignored.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;
import com.telnevel.main.javascript.JsScreen;
import com.telnevel.main.javascript.JsScreens;
import com.telnevel.main.ui.ContainerWidget;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.SliderWidget;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;

public class ScreensParser extends BaseNodeParser {

	private void addScreen(SliderWidget screens, Element root) {

		ContainerWidget screen = (ContainerWidget) JsBridgeHelper.defineOnView(screens.getPage(), "Screen", JsScreen.class);

		// Each screen is parsed with a null parent and created on the slider's page, the same page
		// that build received.
		parseInto(screen, null, root);

		screen.setStyle(root.attributeValue("style"));

		List<?> objs = root.elements();

		for (Object obj : objs) {

			XmlWidget child = ViewFactory.createViewFor(screens.getPage(), (Element) obj);

			screen.addChild(child);
		}

		screens.addWidget(screen);
	}

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {

		SliderWidget builtView = (SliderWidget) JsBridgeHelper.defineOnView(page, "Screens", JsScreens.class);

		parseInto(builtView, parent, root);

		builtView.setImages(root.attributeValue("indicatorIcon"));

		for (Object obj : root.elements()) {

			Element element = (Element) obj;

			if ("screen".equals(element.getName())) {

				addScreen(builtView, element);
			}
		}

		return builtView;
	}
}

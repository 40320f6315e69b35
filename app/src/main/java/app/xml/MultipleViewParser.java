/*
 * Builds a scrollable button bar from one element: after the shared parseInto step it copies the
 * text, onclick, badge and confirmBackground attributes onto the view, each as the raw string or
 * null when absent.
 */
package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsMultipleView;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.ScrollableButtonBar;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class MultipleViewParser extends BaseNodeParser {

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {

		final ScrollableButtonBar view = (ScrollableButtonBar) JsBridgeHelper
				.defineOnView(page, "MultipleView", JsMultipleView.class);

		parseInto(view, parent, root);

		view.setText(root.attributeValue("text"));
		view.setOnclick(root.attributeValue("onclick"));
		view.setBadgeNumber(root.attributeValue("badge"));
		view.setTintColors(root.attributeValue("confirmBackground"));
		return view;
	}
}

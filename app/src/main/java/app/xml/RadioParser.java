/*
 * Builds a radio button widget through the script bridge and applies only the shared attributes
 * from parseInto; it reads no attributes or children of its own.
 */
package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsRadioButton;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.RadioButtonWidget;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class RadioParser extends BaseNodeParser {

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {

		RadioButtonWidget radio = (RadioButtonWidget) JsBridgeHelper.defineOnView(page, "Radio", JsRadioButton.class);
		
		parseInto(radio, parent, root);

		return radio;
	}

}

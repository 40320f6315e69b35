/*
 * Builds a single select option from an element without calling parseInto: the label is the
 * element's text run through the language manager's translate, the value comes from the value
 * attribute, and parseSelected receives the raw selected string.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;
import com.telnevel.main.javascript.JsSelectOption;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.SelectOption;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class OptionItemParser extends BaseNodeParser {

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {
		
		SelectOption option = (SelectOption) JsBridgeHelper.defineOnView(page, "Option", JsSelectOption.class);
		
		option.setLabel(LanguageManager.getInstance().translate(root.getText()));
		option.setValue(root.attributeValue("value"));
		
		option.parseSelected(root.attributeValue("selected"));
		
		return option;
	}
}

/*
 * Builds a select widget and fills it from direct option children in document order, ignoring
 * other children. Each option takes its untranslated text as label (OptionItemParser translates it
 * instead), its value attribute, and its raw selected string through parseSelected. Options get no
 * parseInto.
 */
package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsSelect;
import com.telnevel.main.javascript.JsSelectOption;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.SelectOption;
import com.telnevel.main.ui.SpinnerWidget;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class SelectParser extends BaseNodeParser {

	private SelectOption createOption(Page page, Element option) {

		SelectOption item = (SelectOption) JsBridgeHelper.defineOnView(page, "Option", JsSelectOption.class);

		item.setLabel(option.getText());
		item.setValue(option.attributeValue("value"));

		item.parseSelected(option.attributeValue("selected"));

		return item;
	}

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {

		SpinnerWidget list = (SpinnerWidget) JsBridgeHelper.defineOnView(page, "Select", JsSelect.class);

		parseInto(list, parent, root);

		for (Object obj : root.elements()) {

			Element element = (Element) obj;

			if ("option".equals(element.getName())) {

				list.addOption(createOption(page, element));
			}
		}

		return list;
	}

}

/*
 * Builds a radio group. Each radio or item child becomes a group item holding its text, id, value,
 * checked and style. The group's remember, disabled and onchange settings are then applied, and
 * refresh on the inner group runs last, after all items and settings are in place.
 */
package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsRadios;
import com.telnevel.main.javascript.JsRadiosItem;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.RadioGroupWidget;
import com.telnevel.main.ui.RadioItemWidget;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class RadiosParser extends BaseNodeParser {

	private void addRadioItem(RadioGroupWidget group, Element option) {

		RadioItemWidget item = (RadioItemWidget) JsBridgeHelper.defineOnView(group.getPage(), "RadiosItem", JsRadiosItem.class);

		// The item joins the group before its fields, including checked, are set; items get no
		// parseInto, so only these six values come from the element.
		group.addItem(item);

		item.setGroup(group);
		item.setText(option.getText());
		item.setId(option.attributeValue("id"));
		item.setValue(option.attributeValue("value"));
		item.setChecked(option.attributeValue("checked"));
		item.setStyle(option.attributeValue("style"));
	}

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {

		RadioGroupWidget group = (RadioGroupWidget) JsBridgeHelper.defineOnView(page, "Radios", JsRadios.class);

		parseInto(group, parent, root);

		// The union path matches direct radio and item children together, in document order.
		for (Object obj : root.selectNodes("radio|item")) {
			addRadioItem(group, (Element) obj);
		}

		group.setRemember(root.attributeValue("remember"));
		group.setDisabled(root.attributeValue("disabled"));
		group.setOnChangeScript(root.attributeValue("onchange"));
		group.getGroup().refresh();

		return group;
	}

}

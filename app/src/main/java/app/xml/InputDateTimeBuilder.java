/*
 * Builds a date-time input from an XML element. The initial value is the value attribute, or the
 * translated element text when that attribute is missing or empty. Keyboard entry is turned off
 * before parseInto runs, and the format and state attributes are set after it.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;
import com.telnevel.main.javascript.JsInputDateTime;
import com.telnevel.main.ui.DateTimeInput;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class InputDateTimeBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {

        DateTimeInput widget = (DateTimeInput) JsBridgeHelper.defineOnView(page, "InputDateTime", JsInputDateTime.class);

        String value = node.attributeValue("value");
        // For example, an element with no value attribute and the text today applies
        // translate("today").
        widget.applyValue(StringUtils.isEmpty(value) ? LanguageManager.getInstance().translate(node.getText()) : value);

        widget.disableKeyboard();

        super.parseInto(widget, parent, node);

        widget.setDateTimeFormat(node.attributeValue("format"));
        widget.setRemember(node.attributeValue("remember"));
        widget.setHint(node.attributeValue("placeholder"));
        widget.setReadOnly(node.attributeValue("readonly"));
        widget.setDisabled(node.attributeValue("disabled"));

        return widget;
    }
}

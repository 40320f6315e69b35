/*
 * Builds a time picker input from an XML element. It sets the value and turns off the soft
 * keyboard before the shared attribute copy and parse, then applies the remember, format,
 * placeholder, readonly and disabled attributes, each translated.
 */
package app.xml;

import com.telnevel.main.javascript.JsInputTime;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.TimePickerInput;
import com.telnevel.main.ui.XmlWidget;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 时间输入框
 */
public class InputTimeParser extends BaseNodeParser {

    @Override
    public XmlWidget build(Page page, XmlWidget container, Element node) {

        TimePickerInput prop = (TimePickerInput) JsBridgeHelper.defineOnView(page, "InputTime", JsInputTime.class);

        String value = LanguageManager.getInstance().translate(node.attributeValue("value"));
        // An empty translated value, including one from a missing attribute, falls back to the
        // translated element text; unlike the search input, a value of only spaces is kept.
        value = StringUtils.isEmpty(value)?LanguageManager.getInstance().translate(node.getText()):value;
        prop.applyValue(value);
        prop.disableKeyboard();

        parseInto(prop, container, node);
        prop.setRemember(LanguageManager.getInstance().translate(node.attributeValue("remember")));
        prop.setTimeFormat(LanguageManager.getInstance().translate(node.attributeValue("format")));
        prop.setHint(LanguageManager.getInstance().translate(node.attributeValue("placeholder")));
        prop.setReadOnly(LanguageManager.getInstance().translate(node.attributeValue("readonly")));
        prop.setDisabled(LanguageManager.getInstance().translate(node.attributeValue("disabled")));

        return prop;
    }

}

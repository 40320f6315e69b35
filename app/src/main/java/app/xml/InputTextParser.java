/*
 * Builds a text input from an XML element; after the shared attribute copy and parse, its value
 * comes from the value attribute, or from the translated element text when the attribute is
 * missing or empty.
 */
package app.xml;

import com.telnevel.main.javascript.JsInputText;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.TextInputBase;
import com.telnevel.main.ui.XmlWidget;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 文本输入框
 */
public class InputTextParser extends BaseNodeParser {

    @Override
    public XmlWidget build(Page page, XmlWidget container, Element node) {

        TextInputBase prop = (TextInputBase) JsBridgeHelper.defineOnView(page, "InputText", JsInputText.class);
        parseInto(prop, container, node);


        String value = node.attributeValue("value");
        // A non-empty value attribute is applied without translation.
        value = StringUtils.isEmpty(value)?LanguageManager.getInstance().translate(node.getText()):value;
        prop.applyValue(value);

        return prop;
    }

}

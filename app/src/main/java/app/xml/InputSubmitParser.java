/*
 * Builds a submit button from an XML element: attributes are copied and parsed first, then the
 * value comes from the value attribute or, if that is empty, from the translated element text.
 */
package app.xml;

import com.telnevel.main.javascript.JsSubmit;
import com.telnevel.main.ui.ButtonWidget;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 提交按钮
 */
public class InputSubmitParser extends BaseNodeParser {

    @Override
    public XmlWidget build(Page page, XmlWidget container, Element node) {

        ButtonWidget prop = (ButtonWidget) JsBridgeHelper.defineOnView(page, "InputSubmit", JsSubmit.class);
        parseInto(prop, container, node);

        String value = node.attributeValue("value");
        value = StringUtils.isEmpty(value)?LanguageManager.getInstance().translate(node.getText()):value;
        prop.applyValue(value);

        // These three attributes are passed as raw strings, without translation.
        prop.setRemember(node.attributeValue("remember"));
        prop.setOnclick(node.attributeValue("onclick"));
        prop.setDisabled(node.attributeValue("disabled"));

        return prop;
    }

}

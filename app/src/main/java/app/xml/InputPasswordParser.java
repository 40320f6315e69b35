/*
 * Builds a password input from an XML element: attributes are copied and parsed first, then the
 * value comes from the value attribute or, when that is missing or empty, from the translated
 * element text.
 */
package app.xml;

import com.telnevel.main.javascript.JsInputPassword;
import com.telnevel.main.ui.PasswordInput;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 密码输入框
 */
public class InputPasswordParser extends BaseNodeParser {

    @Override
    public XmlWidget build(Page page, XmlWidget container, Element node) {

        PasswordInput prop = (PasswordInput) JsBridgeHelper.defineOnView(page, "InputPassword", JsInputPassword.class);
        parseInto(prop, container, node);
        String value = node.attributeValue("value");
        // Unlike the text fallback, a non-empty value attribute is used without translation.
        value = StringUtils.isEmpty(value)?LanguageManager.getInstance().translate(node.getText()):value;
        prop.applyValue(value);

        return prop;
    }

}

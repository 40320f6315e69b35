/*
 * Builds an email input. parseInto applies the common attributes first; then the value attribute
 * is applied, or the translated element text when that attribute is missing or empty, which is the
 * reverse of the date builders' order.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;
import com.telnevel.main.javascript.JsInputEmail;
import com.telnevel.main.ui.EmailInput;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class InputEmailBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        EmailInput widget = (EmailInput) JsBridgeHelper.defineOnView(page, "InputEmail", JsInputEmail.class);
        super.parseInto(widget, parent, node);

        String value = node.attributeValue("value");
        widget.applyValue(StringUtils.isEmpty(value) ? LanguageManager.getInstance().translate(node.getText()) : value);

        return widget;
    }
}

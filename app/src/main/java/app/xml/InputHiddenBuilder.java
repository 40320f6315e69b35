/*
 * Builds a hidden input that holds a plain value. The name attribute is set, then the value
 * attribute, or the translated element text when that attribute is missing or empty, and only then
 * does parseInto apply the common attributes.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;
import com.telnevel.main.javascript.JsInputHidden;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PlainValueInput;
import com.telnevel.main.ui.XmlWidget;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class InputHiddenBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        PlainValueInput widget = (PlainValueInput) JsBridgeHelper.defineOnView(page, "InputHidden", JsInputHidden.class);
        widget.setName(node.attributeValue("name"));

        String value = node.attributeValue("value");
        widget.applyValue(StringUtils.isEmpty(value) ? LanguageManager.getInstance().translate(node.getText()) : value);
        super.parseInto(widget, parent, node);

        return widget;
    }
}

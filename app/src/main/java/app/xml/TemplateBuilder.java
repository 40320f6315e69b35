/*
 * Builds a template widget that stores the element's tag name, id and translated text body; it
 * does not call parseInto or build child elements.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import com.telnevel.main.javascript.JsTemplate;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.TemplateWidget;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class TemplateBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        TemplateWidget widget = (TemplateWidget) JsBridgeHelper.defineOnView(page, "Template", JsTemplate.class);
        widget.setTag(node.getName());
        widget.setId(node.attributeValue("id"));
        widget.setTemplate(LanguageManager.getInstance().translate(node.getText()));
        // setText receives the type attribute, not the element text, which already went to
        // setTemplate.
        widget.setText(node.attributeValue("type"));
        return widget;
    }
}

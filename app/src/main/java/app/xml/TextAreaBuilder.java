/*
 * Builds a multi-line text widget registered as TextArea. After parseInto applies the shared node
 * handling, the translated element body becomes its value. Translated attributes then set the line
 * limits, hint, length limit, flags and the change, focus and blur handlers. A text attribute,
 * when present, is applied last.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import com.telnevel.main.javascript.JsTextArea;
import com.telnevel.main.ui.MultiLineTextWidget;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class TextAreaBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        MultiLineTextWidget textArea = (MultiLineTextWidget) JsBridgeHelper.defineOnView(page, "TextArea", JsTextArea.class);
        parseInto(textArea, parent, node);
        // Every attribute here goes through translate, including numeric ones such as rows,
        // maxrows and maxlength.
        textArea.applyValue(LanguageManager.getInstance().translate(node.getText()));
        textArea.setRemember(LanguageManager.getInstance().translate(node.attributeValue("remember")));
        // rows sets the minimum line count and maxrows the maximum, and both values reach the
        // widget as strings.
        textArea.setMinLines(LanguageManager.getInstance().translate(node.attributeValue("rows")));
        textArea.setMaxLines(LanguageManager.getInstance().translate(node.attributeValue("maxrows")));
        textArea.setHint(LanguageManager.getInstance().translate(node.attributeValue("placeholder")));
        textArea.setMaxLength(LanguageManager.getInstance().translate(node.attributeValue("maxlength")));
        textArea.setReadOnly(LanguageManager.getInstance().translate(node.attributeValue("readonly")));
        textArea.setDisabled(LanguageManager.getInstance().translate(node.attributeValue("disabled")));
        textArea.setClearButton(LanguageManager.getInstance().translate(node.attributeValue("clearButton")));
        // The casts make these calls use Object as the argument type for the handler strings.
        textArea.setOnChange((Object) LanguageManager.getInstance().translate(node.attributeValue("onchange")));
        textArea.setOnFocus((Object) LanguageManager.getInstance().translate(node.attributeValue("onfocus")));
        textArea.setOnBlur((Object) LanguageManager.getInstance().translate(node.attributeValue("onblur")));
        // Runs last, separately from the body text that was given to setContent.
        if (node.attributeValue("text") != null) {
            // Set after the body-based value, so this is the last text applied. When the attribute
            // is absent, the body value stays.
            textArea.setText(LanguageManager.getInstance().translate(node.attributeValue("text")));
        }
        return textArea;
    }
}

/*
 * Builds a button registered with the page's script bridge as Button. Its text is the translated
 * element body and its icon the icon attribute, and parseInto then applies the shared node
 * handling with the given parent.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import com.telnevel.main.javascript.JsButton;
import com.telnevel.main.ui.BadgeButton;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class ButtonBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        BadgeButton button = (BadgeButton) JsBridgeHelper.defineOnView(page, "Button", JsButton.class);
        // Text and icon are set before parseInto, unlike most builders here, which parse first.
        button.setText(LanguageManager.getInstance().translate(node.getText()));
        // The icon attribute is passed untranslated, unlike the text, and an absent icon passes
        // null.
        button.setIcon(node.attributeValue("icon"));
        parseInto(button, parent, node);
        return button;
    }
}

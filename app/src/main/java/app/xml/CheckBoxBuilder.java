/*
 * Builds a checkbox widget. It passes an argument to the script side: a NativeObject holding the
 * element's type attribute. parseInto then applies the remaining attributes.
 */
package app.xml;

import org.mozilla.javascript.NativeObject;
import app.util.JsBridgeHelper;

import com.telnevel.main.javascript.JsCheckBox;
import com.telnevel.main.ui.CheckboxWidget;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;
import org.mozilla.javascript.ScriptableObject;

public class CheckBoxBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        NativeObject descriptor = new NativeObject();
        // The property is read-only, and its value is null when the element has no type attribute.
        descriptor.defineProperty("type", node.attributeValue("type"), ScriptableObject.READONLY);
        CheckboxWidget checkbox = (CheckboxWidget) JsBridgeHelper.defineOnViewWithArgs(page, "CheckBox", new Object[]{descriptor}, JsCheckBox.class);
        parseInto(checkbox, parent, node);
        return checkbox;
    }
}

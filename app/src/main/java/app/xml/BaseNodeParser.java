/*
 * Shared base for XML element parsers: parseInto copies the element's attributes onto a widget,
 * then lets the widget parse the element itself.
 */
package app.xml;

import app.script.ComponentBase;

import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.mozilla.javascript.ScriptableObject;

public abstract class BaseNodeParser implements ElementBuilder {

    /**
     * Each attribute the widget lacks becomes a non-enumerable string property under the
     * attribute's name; properties the widget already has keep their value.
     */
    private void copyAttributes(XmlWidget view, Element node) {
        List<Attribute> list = node.attributes();
        for (Attribute a : list) {
            if (!ComponentBase.hasProperty(view, a.getName())) {
                Object value = a.getValue();
                view.defineProperty(a.getName(), value, ScriptableObject.DONTENUM);
            }
        }
    }

    protected void parseInto(final XmlWidget widget, final XmlWidget parent, final Element element) {
        copyAttributes(widget, element);
        widget.parseXmlNode(parent, element);
    }
}

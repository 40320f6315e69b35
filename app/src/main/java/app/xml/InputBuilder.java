/*
 * Dispatches an input element to a builder chosen by its type attribute. build normalizes the
 * type, and buildByType creates a new builder instance for that type and returns the widget it
 * builds.
 */
package app.xml;

import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class InputBuilder implements ElementBuilder {
    private XmlWidget buildByType(Page page, XmlWidget parent, Element node, String type) {
        // The result stays null when the type matches no branch, or when the chosen builder
        // throws, because that exception is printed and swallowed.
        XmlWidget widget = null;
        ElementBuilder parser = null;

        if ("text".equals(type)) {
            parser = new InputTextParser();
        } else if ("password".equals(type)) {
            parser = new InputPasswordParser();
        } else if ("email".equals(type)) {
            parser = new InputEmailBuilder();
        } else if ("file".equals(type)) {
            parser = new InputFileBuilder();
        } else if ("hidden".equals(type)) {
            parser = new InputHiddenBuilder();
        } else if ("number".equals(type)) {
            parser = new InputNumberBuilder();
        } else if ("search".equals(type)) {
            parser = new InputSearchParser();
        } else if ("submit".equals(type)) {
            parser = new InputSubmitParser();
        } else if ("date".equals(type)) {
            parser = new InputDateBuilder();
        } else if ("time".equals(type)) {
            parser = new InputTimeParser();
        } else if ("datetime".equals(type)) {
            parser = new InputDateTimeBuilder();
        }
        if (parser != null) {
            try {
                widget = parser.build(page, parent, node);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return widget;
    }

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        String type = node.attributeValue("type");
        // A missing or whitespace-only type defaults to text, and the value is then lowercased, so
        // PassWord selects the password builder; surrounding spaces are not trimmed, so " text "
        // matches no branch.
        type = StringUtils.isBlank(type) ? "text" : type;
        type = type.toLowerCase();

        return buildByType(page, parent, node, type);
    }

}

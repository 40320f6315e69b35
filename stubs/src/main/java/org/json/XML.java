// Stands in for org.json's XML converter (org.json:json), whose other classes would clash with Android's own org.json; parses with dom4j.
package org.json;

import java.util.regex.Pattern;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XML {

    private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?");

    /**
     * The root element becomes the one member of the result, named after it. An element's
     * attributes and child elements become its members; children of the same name are gathered in
     * an array; text beside attributes or children goes in "content"; an element with text only
     * becomes that text. Text that reads as a number, true, false or null becomes that value.
     * Comments and processing instructions are dropped.
     */
    public static JSONObject toJSONObject(String string) throws JSONException {
        Document document;
        try {
            // More than one top-level element fails here with a JSONException, while org.json's
            // own parser accepts it.
            document = DocumentHelper.parseText(string);
        } catch (DocumentException e) {
            throw new JSONException(e.getMessage());
        }
        Element root = document.getRootElement();
        JSONObject result = new JSONObject();
        result.put(root.getQualifiedName(), toValue(root));
        return result;
    }

    private static Object toValue(Element element) throws JSONException {
        JSONObject object = new JSONObject();
        for (Object attribute : element.attributes()) {
            Attribute a = (Attribute) attribute;
            object.accumulate(a.getQualifiedName(), stringToValue(a.getValue()));
        }
        for (Object child : element.elements()) {
            Element e = (Element) child;
            object.accumulate(e.getQualifiedName(), toValue(e));
        }
        // All text of the element is joined into one trimmed value; org.json puts each text run
        // under content separately.
        String text = element.getTextTrim();
        if (object.length() == 0) {
            return stringToValue(text);
        }
        if (text.length() > 0) {
            object.accumulate("content", stringToValue(text));
        }
        return object;
    }

    private static Object stringToValue(String string) {
        if ("true".equalsIgnoreCase(string)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(string)) {
            return Boolean.FALSE;
        }
        if ("null".equalsIgnoreCase(string)) {
            return JSONObject.NULL;
        }
        if (NUMBER.matcher(string).matches()) {
            try {
                if (string.indexOf('.') < 0 && string.indexOf('e') < 0 && string.indexOf('E') < 0) {
                    // Whole numbers always become Long here; org.json gives an Integer when the
                    // value fits in an int.
                    return Long.valueOf(string);
                }
                return Double.valueOf(string);
            } catch (NumberFormatException e) {
                return string;
            }
        }
        return string;
    }
}

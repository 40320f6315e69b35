/*
 * Builds a search input widget from an XML element and sets it up from attributes, each passed
 * through the translation lookup before use.
 */
package app.xml;

import com.telnevel.main.javascript.JsInputSearch;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.SearchInput;
import com.telnevel.main.ui.XmlWidget;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 搜索框
 */
public class InputSearchParser extends BaseNodeParser {

    @Override
    public XmlWidget build(Page page, XmlWidget container, Element node) {

        SearchInput prop = (SearchInput) JsBridgeHelper.defineOnView(page, "InputSearch", JsInputSearch.class);

        // Here the value attribute is translated too, and a blank result, spaces only included,
        // falls back to the translated element text.
        String value = LanguageManager.getInstance().translate(node.attributeValue("value"));
        value = StringUtils.isBlank(value)?LanguageManager.getInstance().translate(node.getText()):value;
        // The value is applied before parseInto copies attributes and lets the widget parse the
        // node, so that parsing runs after the value is set.
        prop.applyValue(value);

        parseInto(prop, container, node);

        // Missing attributes reach translate as null; handler attributes such as onchange and
        // onsearchclick are passed on as script strings.
        prop.setRemember(LanguageManager.getInstance().translate(node.attributeValue("remember")));
        prop.setHint(LanguageManager.getInstance().translate(node.attributeValue("placeholder")));
        prop.setMaxLength(LanguageManager.getInstance().translate(node.attributeValue("maxlength")));
        prop.setReadonly(LanguageManager.getInstance().translate(node.attributeValue("readonly")));
        prop.setDisabled(LanguageManager.getInstance().translate(node.attributeValue("disabled")));
        prop.setOnChange(LanguageManager.getInstance().translate(node.attributeValue("onchange")));
        prop.setOnSearchClick(LanguageManager.getInstance().translate(node.attributeValue("onsearchclick")));
        prop.setOnFocus(LanguageManager.getInstance().translate(node.attributeValue("onfocus")));
        prop.setOnBlur(LanguageManager.getInstance().translate(node.attributeValue("onblur")));

        return prop;
    }

}

/*
 * Builds a slider as a SeekBarWidget. It sets the initial value, runs parseInto, and then passes
 * the element's state, range and event-handler attributes through as raw strings, with null where
 * an attribute is absent.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;

import com.telnevel.main.javascript.JsSlider;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.SeekBarWidget;
import com.telnevel.main.ui.XmlWidget;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class SliderBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        SeekBarWidget slider = (SeekBarWidget) JsBridgeHelper.defineOnView(page, "Slider", JsSlider.class);
        String value = node.attributeValue("value");
        // A non-empty value attribute wins; otherwise the element's text is translated and used,
        // so value="" falls back to the text. The value is applied before parseInto and before min
        // and max are set.
        slider.applyValue(StringUtils.isEmpty(value) ? LanguageManager.getInstance().translate(node.getText()) : value);
        parseInto(slider, parent, node);
        slider.setRemember(node.attributeValue("remember"));
        slider.setDisabled(node.attributeValue("disabled"));
        slider.setReadonly(node.attributeValue("readonly"));
        slider.setShowNumber(node.attributeValue("showNumber"));
        slider.setMaxValue(node.attributeValue("maxValue"));
        slider.setMinValue(node.attributeValue("minValue"));
        slider.setOnFocusHandler(node.attributeValue("onfocus"));
        slider.setOnBlurHandler(node.attributeValue("onblur"));
        slider.setOnChangeHandler(node.attributeValue("onchange"));
        return slider;
    }
}

/*
 * Builds an image banner slider: after parseInto it sets zoom, fill width, autoplay, interval and
 * indicator options. Each item child is then built with a new SlideImageItemParser and added in
 * document order. Items are built with a null parent and are linked to the slider only through
 * addChild.
 */
package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsSlideImage;
import com.telnevel.main.ui.BannerSliderComponent;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.SlideItem;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class SlideImageParser extends BaseNodeParser {

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {

		BannerSliderComponent slider = (BannerSliderComponent) JsBridgeHelper.defineOnView(page, "SlideImage", JsSlideImage.class);
		parseInto(slider, parent, root);
		slider.setCanZoom(root.attributeValue("scalable"));
		slider.setFillWidth(root.attributeValue("fillWidth"));
		slider.setAutoCycle(root.attributeValue("autoPlay"));
		slider.setDuration(root.attributeValue("interval"));
		slider.setIndicatorImages(root.attributeValue("indicatorIcon"));
		slider.setIndicatorPosition(root.attributeValue("indicatorPosition"));
		// indicatorBackground is passed to setBackgroundColor, not to an indicator-specific
		// setter.
		slider.setBackgroundColor(root.attributeValue("indicatorBackground"));

		for (Object obj : root.selectNodes("item")) {

			Element element = (Element) obj;

			slider.addChild((SlideItem) new SlideImageItemParser().build(page, null, element));
		}

		return slider;
	}
}

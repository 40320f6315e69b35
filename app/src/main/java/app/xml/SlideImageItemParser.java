/*
 * Builds one slide image item. The src attribute sets the image. The description is translated
 * from text, or from alt when text is absent. The title and click parameter are translated from
 * the icon and onclick attributes.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.LanguageManager;
import com.telnevel.main.javascript.JsSlideImageItem;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.SlideItem;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class SlideImageItemParser extends BaseNodeParser {

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {

		SlideItem item = (SlideItem) JsBridgeHelper.defineOnView(page, "SlideImageItem", JsSlideImageItem.class);

		parseInto(item, parent, root);
		item.setImage(root.attributeValue("src"));
		// Example: with text absent and alt="Sunset", the description is translate("Sunset");
		// text="" counts as present, so it wins over alt.
		item.setDescription(LanguageManager.getInstance().translate(root.attributeValue(root.attributeValue("text") != null ? "text" : "alt")));
		item.setTitle(LanguageManager.getInstance().translate(root.attributeValue("icon")));
		item.setClickParam(LanguageManager.getInstance().translate(root.attributeValue("onclick")));

		return item;
	}
}

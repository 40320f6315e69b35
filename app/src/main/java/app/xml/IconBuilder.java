/*
 * Builds an icon view: an ImageComponent is created through the JS bridge under the name Icon,
 * parseInto applies the common attributes, and no child elements are read.
 */
package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsIcon;
import com.telnevel.main.ui.ImageComponent;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class IconBuilder extends BaseNodeParser {

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        ImageComponent container = (ImageComponent) JsBridgeHelper.defineOnView(page, "Icon", JsIcon.class);
        super.parseInto(container, parent, node);
        return container;
    }
}

/*
 * Builds an image view: an ImageComponent2 is created through the JS bridge under the name Image,
 * parseInto applies the common attributes, and no child elements are read.
 */
package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsImage;
import com.telnevel.main.ui.ImageComponent2;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class ImageBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        ImageComponent2 view = (ImageComponent2) JsBridgeHelper.defineOnView(page, "Image", JsImage.class);

        super.parseInto(view, parent, node);

        return view;
    }
}

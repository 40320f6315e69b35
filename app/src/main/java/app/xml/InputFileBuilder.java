package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsInputFile;
import com.telnevel.main.ui.HiddenTextInput;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

/**
 * Builds a file input as a HiddenTextInput created through the JS bridge under the name InputFile;
 * only parseInto's common attributes are applied, and no value is read.
 */
public class InputFileBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        HiddenTextInput widget = (HiddenTextInput) JsBridgeHelper.defineOnView(page, "InputFile", JsInputFile.class);
        super.parseInto(widget, parent, node);

        return widget;
    }
}

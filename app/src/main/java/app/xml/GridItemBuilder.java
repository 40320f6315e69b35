/*
 * Builds a standalone grid item from an XML element. It copies the same attributes that
 * GridBuilder's addItem copies onto an IconContainer created through the JS bridge, and builds
 * each child element into a view appended in order. Unlike addItem, it links no grid, adds the
 * container to nothing and never calls parseInto.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;
import com.telnevel.main.javascript.JsGridItem;
import com.telnevel.main.ui.IconContainer;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;

public class GridItemBuilder extends BaseNodeParser {


    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        IconContainer container = (IconContainer) JsBridgeHelper.defineOnView(page, "GridItem", JsGridItem.class);

        // The tag is the element's own name rather than a fixed string.
        container.setTag(node.getName());

        container.setId(node.attributeValue("id"));
        container.setName(node.attributeValue("name"));
        container.setStyle(node.attributeValue("style"));

        container.setImageSource(node.attributeValue("icon"));
        container.setTarget(node.attributeValue("href"));
        container.setLabel(node.attributeValue("animation"));

        container.setTargetFrame(node.attributeValue("target"));
        container.setVisibleCondition(node.attributeValue("confirm"));

        container.setOnClickScript(node.attributeValue("onclick"));
        container.setOnLongClickScript(node.attributeValue("onlongclick"));

        container.setBadgeText(node.attributeValue("badge"));

        for (Element el : (List<Element>) node.elements()) {
            container.addChild(ViewFactory.createView(page, container, el));
        }

        return container;
    }

}

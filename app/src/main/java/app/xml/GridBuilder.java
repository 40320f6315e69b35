/*
 * Builds a grid list widget from an XML element, with one icon container for each item child.
 * build chooses how the grid is constructed from the type attribute. It then applies the common
 * attributes and the column and reorder settings, and calls addItem for each item child; other
 * children are ignored. addItem creates an IconContainer linked back to the grid, copies the
 * item's attributes onto it, builds the item's own children through ViewFactory and appends the
 * container to the grid.
 */
package app.xml;

import org.mozilla.javascript.NativeObject;
import app.util.JsBridgeHelper;
import app.util.ViewFactory;
import com.telnevel.main.javascript.JsGrid;
import com.telnevel.main.javascript.JsGridItem;
import com.telnevel.main.ui.GridListWidget;
import com.telnevel.main.ui.IconContainer;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;
import org.mozilla.javascript.ScriptableObject;

public class GridBuilder extends BaseNodeParser {

    private void addItem(GridListWidget widget, Element node) {
        IconContainer container = (IconContainer) JsBridgeHelper.defineOnView(widget.getPage(), "GridItem", JsGridItem.class);
        // Only this path sets the grid link; GridItemBuilder builds the same container without it.
        container.setGrid(widget);
        container.setTag(node.getName());

        container.setId(node.attributeValue("id"));
        container.setName(node.attributeValue("name"));
        container.setStyle(node.attributeValue("style"));

        container.setImageSource(node.attributeValue("icon"));
        container.setTarget(node.attributeValue("href"));
        // Attribute names differ from the setters here: the label reads animation, and below the
        // visible condition reads confirm, so markup must use those names.
        container.setLabel(node.attributeValue("animation"));

        container.setTargetFrame(node.attributeValue("target"));
        container.setVisibleCondition(node.attributeValue("confirm"));

        container.setOnClickScript(node.attributeValue("onclick"));
        container.setOnLongClickScript(node.attributeValue("onlongclick"));

        container.setBadgeText(node.attributeValue("badge"));

        for (Element child : (List<Element>) node.elements()) {
            container.addChild(ViewFactory.createView(widget.getPage(), container, child));
        }

        widget.addItem(container);
    }

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        GridListWidget widget;
        // Only the exact lowercase value normal takes this path; a missing or differently cased
        // type uses the construction without arguments.
        if ("normal".equals(node.attributeValue("type"))) {
            // The JS constructor receives an object whose type property is the read-only string
            // normal.
            NativeObject jsObject = new NativeObject();
            jsObject.defineProperty("type", "normal", ScriptableObject.READONLY);
            widget = (GridListWidget) JsBridgeHelper.defineOnViewWithArgs(page, "Grid", new Object[]{jsObject}, JsGrid.class);
        } else {
            widget = (GridListWidget) JsBridgeHelper.defineOnView(page, "Grid", JsGrid.class);
        }

        super.parseInto(widget, parent, node);

        widget.setColumns(node.attributeValue("cols"));
        widget.setReorderable(node.attributeValue("movable"));

        for (Element child : (List<Element>) node.elements()) {
            // Only children named exactly item become grid entries, and the match is
            // case-sensitive.
            if ("item".equals(child.getName())) {
                addItem(widget, child);
            }
        }

        return widget;
    }
}

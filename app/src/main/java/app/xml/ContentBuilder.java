/*
 * Builds a content area as a RefreshContainer. After parseInto, it reads scroll, drag-to-refresh
 * and scroll-edge handler attributes and builds every child element through ViewFactory. Last, it
 * attaches an optional bottom element as the container's parent widget. PageBuilder uses it when a
 * page has no contents element, passing an empty content element if needed.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;

import com.telnevel.main.javascript.JsContent;
import com.telnevel.main.ui.CenteredContainer;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.RefreshContainer;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;

public class ContentBuilder extends BaseNodeParser {
    private void attachBottom(Page page, RefreshContainer refreshContainer, Element node) {
        // Looks for a direct child named bottom. Any failure building it is printed, and the
        // container is returned without it.
        Element bottom = (Element) node.selectSingleNode("bottom");
        if (bottom != null) {
            try {
                refreshContainer.setParentWidget((CenteredContainer) new BottomBuilder().build(page, refreshContainer, bottom));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for exactly one child element named web; zero children, several children or one
     * child with another name give false.
     */
    private boolean hasOnlyWebChild(List<Element> nodes) {
        return nodes.size() == 1 && "web".equals(nodes.get(0).getName());
    }

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        RefreshContainer refreshContainer = (RefreshContainer) JsBridgeHelper.defineOnView(page, "Content", JsContent.class);
        parseInto(refreshContainer, parent, node);
        // The selected attribute takes precedence over current, so an element with only current
        // passes current's value to the scroll setter.
        String scrollable = node.attributeValue("selected") != null ? "selected" : "current";
        refreshContainer.setScrollEnabledFromString(node.attributeValue(scrollable));
        refreshContainer.setRefreshEnabled(node.attributeValue("draggable"));
        // The variable is reused for the handler name: onrefresh takes precedence over ondragdown
        // when both are present.
        scrollable = node.attributeValue("onrefresh") != null ? "onrefresh" : "ondragdown";
        refreshContainer.setRefreshHandler(node.attributeValue(scrollable));
        refreshContainer.setDragUpHandler(node.attributeValue("ondragup"));
        refreshContainer.setScrollTopHandler(node.attributeValue("onscrolltop"));
        refreshContainer.setScrollBottomHandler(node.attributeValue("onscrollbottom"));
        @SuppressWarnings("unchecked")
        List<Element> nodes = node.elements();
        // Snap mode is set before the children are built, because WebBuilder reads isSnapEnabled
        // from its RefreshContainer parent when it creates the web view.
        if (hasOnlyWebChild(nodes)) {
            refreshContainer.setSnapEnabled(true);
        }
        for (Element n : nodes) {
            refreshContainer.addChild(ViewFactory.createView(page, refreshContainer, n));
        }
        // Runs after the children are built, so the bottom is attached to an already-filled
        // container.
        attachBottom(page, refreshContainer, node);
        return refreshContainer;
    }
}

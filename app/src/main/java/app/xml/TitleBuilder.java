/*
 * Builds a title bar as a NavigationBar. After the immersive attribute and parseInto, it fills the
 * bar's left, center and right areas, in that order, from the matching child elements. Every
 * element child of each area becomes a view through ViewFactory.createViewFor, which takes only
 * the page and not a parent widget.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;

import com.telnevel.main.javascript.JsTitle;
import com.telnevel.main.ui.NavigationBar;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;

public class TitleBuilder extends BaseNodeParser {
    /**
     * Only the first child named left is used; selecting * returns its element children in
     * document order and skips text.
     */
    private void addLeftItems(NavigationBar navigationBar, Element node) {
        Node left = node.selectSingleNode("left");
        if (left != null) {
            @SuppressWarnings("unchecked")
            List<Element> nodes = left.selectNodes("*");
            for (Element n : nodes) {
                // Items are appended in document order, so the first element ends up first in the
                // left area.
                navigationBar.addLeft(ViewFactory.createViewFor(navigationBar.getPage(), n));
            }
        }
    }

    private void addCenterItems(NavigationBar navigationBar, Element node) {
        Node center = node.selectSingleNode("center");
        if (center != null) {
            @SuppressWarnings("unchecked")
            List<Element> nodes = center.selectNodes("*");
            for (Element n : nodes) {
                navigationBar.addCenter(ViewFactory.createViewFor(navigationBar.getPage(), n));
            }
        }
    }

    private void addRightItems(NavigationBar navigationBar, Element node) {
        Node right = node.selectSingleNode("right");
        if (right != null) {
            @SuppressWarnings("unchecked")
            List<Element> nodes = right.selectNodes("*");
            for (Element n : nodes) {
                navigationBar.addRight(ViewFactory.createViewFor(navigationBar.getPage(), n));
            }
        }
    }

    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        NavigationBar navigationBar = (NavigationBar) JsBridgeHelper.defineOnView(page, "Title", JsTitle.class);
        // The immersive attribute drives setBackEnabled and is passed as the raw string, null when
        // absent.
        navigationBar.setBackEnabled(node.attributeValue("immersive"));
        parseInto(navigationBar, parent, node);
        addLeftItems(navigationBar, node);
        addCenterItems(navigationBar, node);
        addRightItems(navigationBar, node);
        return navigationBar;
    }
}

/*
 * Assembles a full page layout from a page element. buildPage creates a LayoutWidget and copies
 * class and style. It then looks up optional child sections by name and hands each one to its own
 * builder, installing the result on the layout. Each attach step catches and prints its own
 * exceptions, so a failing section is left off and the rest still build. The content step adds a
 * pager for a contents element, or otherwise a refresh container built from a content element or
 * an empty one.
 */
package app.xml;

import android.content.Context;

import app.util.AppUtils;

import com.telnevel.main.ui.LayoutWidget;
import com.telnevel.main.ui.LinearContainer;
import com.telnevel.main.ui.NavigationBar;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PagerWidget;
import com.telnevel.main.ui.PopupComponent;
import com.telnevel.main.ui.PopupContainer;
import com.telnevel.main.ui.RefreshContainer;
import com.telnevel.main.ui.TopLeftContainer;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

public class PageBuilder {
    private void attachTitle(Page page, LayoutWidget layout, Element node) {
        Element title = (Element) node.selectSingleNode("title");
        if (title != null) {
            try {
                layout.setHeader((NavigationBar) new TitleBuilder().build(page, null, title));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // without a title bar, leave room for the status bar
            if (!"false".equals(page.getShowTitle()) && page.getTabs() != null) {
                // Reached only when there is no title element, showTitle is anything but the
                // literal string false (null included), and tabs have been set on the page, for
                // example by TabsBuilder. The top padding then equals the status bar height, using
                // the page's activity as context.
                Context context = (Context) (page.getActivity());
                layout.getView().setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
            }
        }
    }

    /**
     * A header child is built by HeaderBuilder with no parent and set as the layout body; without
     * one, the body is left unset here.
     */
    private void attachHeader(Page page, LayoutWidget layout, Node node) {
        Element header = (Element) node.selectSingleNode("header");
        if (header != null) {
            try {
                layout.setBody((TopLeftContainer) new HeaderBuilder().build(page, null, header));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The footer's LinearContainer is set as the layout sidebar only when the builder returns
     * non-null.
     */
    private void attachFooter(Page page, LayoutWidget layout, Element node) {
        Element footer = (Element) node.selectSingleNode("footer");
        if (footer != null) {
            try {
                LinearContainer sidebar = (LinearContainer) new FooterBuilder().build(page, null, footer);
                if (sidebar != null) {
                    layout.setSidebar(sidebar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only one content route runs: a contents element yields a PagerWidget passed to setFooter,
     * and any content element is then ignored.
     */
    private void attachContents(Page page, LayoutWidget layout, Node node) {
        Element element = (Element) node.selectSingleNode("contents");
        if (element != null) {
            try {
                layout.setFooter((PagerWidget) new ContentsBuilder().build(page, null, element));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            element = (Element) node.selectSingleNode("content");
            if (element == null) {
                // With neither element, a fresh empty content element is built, so the layout
                // still receives a RefreshContainer through addPanelItem unless building it
                // throws.
                element = DocumentHelper.createElement("content");
            }
            try {
                layout.addPanelItem((RefreshContainer) new ContentBuilder().build(page, null, element));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The popupmenu child is parsed by PopupMenuParser and installed only when the result is
     * non-null.
     */
    private void attachPopupMenu(Page page, LayoutWidget layout, Element node) {
        Element menu = (Element) node.selectSingleNode("popupmenu");
        if (menu != null) {
            try {
                PopupComponent menuWidget = (PopupComponent) new PopupMenuParser().build(page, null, menu);
                if (menuWidget != null) {
                    layout.setPopupMenu(menuWidget);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-null drop menu is passed to layout.handleEvent rather than to a setter.
     */
    private void attachDropMenu(Page page, LayoutWidget layout, Element node) {
        Element menu = (Element) node.selectSingleNode("dropmenu");
        if (menu != null) {
            try {
                PopupContainer menuWidget = (PopupContainer) new DropMenuBuilder().build(page, null, menu);
                if (menuWidget != null) {
                    layout.handleEvent(menuWidget);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each attach step looks only for a direct child element by name and skips sections that are
     * absent; missing class or style attributes are passed on as null.
     */
    public LayoutWidget buildPage(Page page, Element node) {
        LayoutWidget layout = new LayoutWidget(page);
        layout.setClassName(node.attributeValue("class"));
        layout.setStyle(node.attributeValue("style"));
        attachDropMenu(page, layout, node);
        attachPopupMenu(page, layout, node);
        attachContents(page, layout, node);
        attachTitle(page, layout, node);
        attachHeader(page, layout, node);
        attachFooter(page, layout, node);
        return layout;
    }
}

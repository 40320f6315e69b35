/*
 * Configures a Page from a document root. It reads the page child and copies its attributes (type,
 * screen, orientation, event handlers, status bar settings, script includes) onto the page, then
 * attaches layout. A page with a tabs child gets only a tabs widget; otherwise it gets an optional
 * sliding menu plus the body built by PageBuilder. A path menu is attempted in both cases. Each
 * attach step catches and prints its own exceptions, so a failing part leaves the rest of the page
 * loaded.
 */
package app.xml;

import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.SlidingMenuWidget;
import com.telnevel.main.ui.TabsWidget;

import org.dom4j.Element;
import com.telnevel.main.ui.LayoutWidget;

public class PageParser {

	private void addTabs(Page page, Element tab) {

		try {

			TabsBuilder builder = new TabsBuilder();

			TabsWidget widget = (TabsWidget) builder.build(page, null, tab);

			page.setTabs(widget);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void addSlidingMenu(Page page, Element root) {

		Element slidingmenu = (Element) root.selectSingleNode("slidingmenu");

		if (slidingmenu != null) {

			try {

				SlidingMenuBuilder builder = new SlidingMenuBuilder();

				SlidingMenuWidget widget = (SlidingMenuWidget) builder.build(page, null, slidingmenu);

				// When the builder returns null, setSlidingMenu is not called, so the page keeps
				// whatever sliding menu it already had.
				if (widget != null)
					page.setSlidingMenu(widget);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void addActionMenu(Page page, Element root) {

		try {

			PageBuilder builder = new PageBuilder();

			LayoutWidget builtPage = builder.buildPage(page, root);

			page.addWidget(builtPage);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void addPathMenu(Page page, Element root) {

		Element pathmenu = (Element) root.selectSingleNode("pathmenu");

		if (pathmenu != null) {
			try {
				PathMenuParser builder = new PathMenuParser();
				builder.build(page, null, pathmenu);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void parsePage(Page page, Element root) {
		
		// The root must contain a page child: selectSingleNode returns null otherwise, and the
		// next line dereferences it outside any catch.
		final Element pageTag = (Element) root.selectSingleNode("page");
		
		page.setPageTag(pageTag.attributeValue("type"));
		page.setScreenMode(pageTag.attributeValue("screen"));
		
		String defaultOrientation = pageTag.attributeValue("orientation");
		
		page.setDefaultOrientation(defaultOrientation);
		
		page.setSwipeMode(pageTag.attributeValue("swipeBack"));
		page.setOnLoadHandler(pageTag.attributeValue("onload"));
		page.setOnUnloadHandler(pageTag.attributeValue("onunload"));
		
		page.setOnActiveHandler(pageTag.attributeValue("onactive"));
		page.setOnInactiveHandler(pageTag.attributeValue("oninactive"));
		page.setOnBeforeLoadHandler(pageTag.attributeValue("onbeforeload"));
		
		page.applyStatusBarColor(pageTag.attributeValue("statusBarColor"));
		
		page.applyShowTitle(pageTag.attributeValue("statusBar"));
		
		page.setOnExitHandler(pageTag.attributeValue("onexit"));
		page.setOnBackHandler(pageTag.attributeValue("onback"));
		page.setOnHomePressedHandler(pageTag.attributeValue("onhomepressed"));
		page.setOnHomeLongPressedHandler(pageTag.attributeValue("onhomelongpressed"));
		page.setOnShakeHandler(pageTag.attributeValue("onshake"));
		page.loadScripts(pageTag.attributeValue("include"));
		
		// Only a direct tabs child of the page element is looked up here; its presence decides
		// which layout branch runs.
		final Element tabs = (Element) pageTag.selectSingleNode("tabs");

		if (tabs != null) {

			addTabs(page, tabs);
		} else {

			addSlidingMenu(page, pageTag);
			addActionMenu(page, pageTag);
		}
		
		addPathMenu(page, pageTag);
	}
}

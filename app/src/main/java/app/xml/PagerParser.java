/*
 * Builds a pager from an element. The shared attributes and the direction, scrolling, smooth
 * scroll and indicator options are set first. Each item child then becomes a page through
 * PagerItemParser. Only after all items are added are selectedIndex applied, the current page
 * reselected and the data change announced.
 */
package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsPager;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PagerComponent;
import com.telnevel.main.ui.PagerItem;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class PagerParser extends BaseNodeParser {

	/**
	 * A failing item is printed and skipped, so later items still load and the pager can end up
	 * with fewer pages than item children.
	 */
	private void addItem(Page page, PagerComponent pager, Element root) {
		
		try {
			
			PagerItem item = (PagerItem) new PagerItemParser().build(page, pager, root);
			
			pager.addItem(item);
			
		} catch(Exception ex) {
			
			ex.printStackTrace();
		}
	}
	
	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {

		PagerComponent pager = (PagerComponent) JsBridgeHelper.defineOnView(page, "Pager", JsPager.class);

		parseInto(pager, parent, root);

		pager.setOrientation(root.attributeValue("direction"));
		pager.setScrollable(root.attributeValue("scrollable"));
		pager.setSmoothScroll(root.attributeValue("smoothScroll"));
		pager.setIndicatorEnabled(root.attributeValue("indicator"));
		
		pager.setChangeListener(root.attributeValue("onchange"));
		
		for (Object obj : root.selectNodes("item")) {

			addItem(page, pager, (Element) obj);
		}
		
		// Selection runs after the loop, so the index refers to the full list of pages; the raw
		// string, or null if absent, is passed on.
		String selectedIndex = root.attributeValue("selectedIndex");
		pager.selectIndex(selectedIndex);
		pager.reselectCurrent();
		pager.notifyDataChanged();
		
		return pager;
	}
}

/*
 * Builds a scroll container: after parseInto it sets direction, scroll bars, bounces and
 * scrollability, then wires four script attributes to listeners. Finally it builds every direct
 * child through ViewFactory with the container as parent.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;
import com.telnevel.main.javascript.JsScroller;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.ScrollContainer;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class ScrollerParser extends BaseNodeParser {

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {
		
		ScrollContainer parentView = (ScrollContainer) JsBridgeHelper.defineOnView(page, "Scroller", JsScroller.class);
		
		parseInto(parentView, parent, root);

		parentView.setScrollDirection(root.attributeValue("direction"));
		parentView.setScrollBarsEnabled(root.attributeValue("scrollbar"));
		parentView.setOverScrollEnabled(root.attributeValue("bounces"));
		parentView.setScrollable(root.attributeValue("scrollable"));
		
		// The edge attributes go to differently named listeners: onscrolltop to scroll,
		// onscrollbottom to fling, onscrollleft to drag and onscrollright to stop.
		parentView.setScrollListener(root.attributeValue("onscrolltop"));
		parentView.setFlingListener(root.attributeValue("onscrollbottom"));
		parentView.setDragListener(root.attributeValue("onscrollleft"));
		parentView.setStopListener(root.attributeValue("onscrollright"));
		
		for(Object obj : root.elements()) {
			
			XmlWidget view = ViewFactory.createView(page, parentView, (Element)obj);
			
			parentView.addChild(view);
		}
		
		return parentView;
	}

}

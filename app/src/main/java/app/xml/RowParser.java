/*
 * Builds a row in one of two modes. If the element has col children, each becomes a column
 * container whose own children are built by ViewFactory, and the row's style is refreshed once all
 * columns are added. Without col children, every direct child is built and added to the row
 * itself.
 */
package app.xml;

import app.util.JsBridgeHelper;
import app.util.ViewFactory;
import com.telnevel.main.javascript.JsListItemCol;
import com.telnevel.main.javascript.JsRow;
import com.telnevel.main.ui.AbstractListItemCol;
import com.telnevel.main.ui.AlignedRowContainer;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import java.util.List;

import org.dom4j.Element;

public class RowParser extends BaseNodeParser {
	
	private void addColumn(Page page, AlignedRowContainer row, Element root) {
		
		AbstractListItemCol parentView =  (AbstractListItemCol) JsBridgeHelper.defineOnView(page, "ListItemCol", JsListItemCol.class);
		
		parseInto(parentView, row, root);

		for(Object obj : root.elements()) {
			
			XmlWidget view = ViewFactory.createView(page, parentView, (Element)obj);
			
			parentView.addChild(view);
		}
		
		row.addElement(parentView);
	}
	
	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {
		
		AlignedRowContainer parentView = (AlignedRowContainer) JsBridgeHelper.defineOnView(page, "Row", JsRow.class);
		
		parseInto(parentView, parent, root);
		
		parentView.setKeyboardShift(root.attributeValue("upWhenKeyboardShow"));
		
		List<?> columns = root.selectNodes("col");
		
		// Example: a row with two col children and a text child yields two columns; the text child
		// is dropped, because only the else branch walks all elements.
		if(columns.size() > 0) {
			
			for(Object obj : columns) {
				
				addColumn(page, parentView, (Element)obj);
			}
			
			parentView.refreshStyle();
		} else {
			
			for(Object obj : root.elements()) {
				
				XmlWidget view = ViewFactory.createView(page, parentView, (Element) obj);
				
				parentView.addChild(view);
			}
		}
		
		return parentView;
	}

}

/*
 * Builds a list widget from an XML element in one of two modes, chosen by the reuse attribute.
 * Without reuse, each item element is built into a list item widget at once. With reuse, the
 * header and footer are built, an index template item is added in index mode, and the item
 * elements are handed to the list as templates before it is told its data changed.
 */
package app.xml;

import com.telnevel.main.javascript.JsList;
import com.telnevel.main.ui.JsList2;
import com.telnevel.main.ui.JsListItem2;
import com.telnevel.main.ui.ListFooterItem;
import com.telnevel.main.ui.ListHeaderItem;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import app.util.JsBridgeHelper;

import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ListParser extends BaseNodeParser {

	private void parseHeader(Page page, JsList2 list, Element node){
		try{
			// Only the first direct header child is used; if building it fails, the error is
			// printed and the list has no header.
			Element headerNode = (Element) node.selectSingleNode("header");
			if(headerNode!=null){
				list.setHeader((ListHeaderItem)new ListHeaderParser().build(page, list, headerNode));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void addIndexTemplate(Element node){
        // The template is added only when no item has the role indexTemplate, so a template
        // written in the XML is kept.
        if(node.selectNodes("item[@role='indexTemplate']").size()==0){//添加索引模板
            try {
                // The template is appended to the element itself, which is why this must run
                // before setTemplates collects the item nodes.
                node.add(DocumentHelper.parseText("<item role=\"indexTemplate\" selectable=\"false\" sectionHeader=\"true\" style=\"background:#E7E7E7;padding:5 10\"><label reusekey=\"indexLabel\" style=\"font-weight:bold;color:#666666\"></label>\n" +
                        "</item>").getRootElement());
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }
    }

	private void parseFooter(Page page, JsList2 list, Element node){
		try{
			Element footerNode = (Element) node.selectSingleNode("footer");
			if(footerNode!=null){
				list.setFooter((ListFooterItem) new ListFooterParser().build(page, list, footerNode));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void parseItem(Page page, JsList2 list, Element node){
		try{
            list.addComponent((JsListItem2) new ListItemParser().build(page, list, node));
        }catch(Exception e){
            e.printStackTrace();
        }
	}

	@Override
	public XmlWidget build(Page page, XmlWidget container, Element node) {
		JsList2 list = (JsList2)JsBridgeHelper.defineOnView(page, "List", JsList.class);

        parseInto(list, container, node);
	    list.setReuse(node.attributeValue("reuse"));
	    list.setListStyle(node.attributeValue("type"));
	    list.setMore(node.attributeValue("more"));
        list.setIndexMode(node.attributeValue("scrollbar"));
        list.setScrollTopHandler(node.attributeValue("onscrolltop"));
        list.setScrollBottomHandler(node.attributeValue("onscrollbottom"));

        // isReuse reflects the reuse attribute set above, so setReuse must run before this check.
        if(!list.isReuse()) {
            // Items are built by index, in document order.
            for (int i = 0; i < node.selectNodes("item").size(); i++) {
                List<Element> itemnodes = node.selectNodes("item");
                Element itemnode = itemnodes.get(i);
                parseItem(page, list, itemnode);
            }
        }else{
            if(list.getIndexMode()== JsList2.IndexMode.INDEX){
                addIndexTemplate(node);
            }
	        parseHeader(page, list, node);
            parseFooter(page, list, node);
	        list.setTemplates(node.selectNodes("item"));
	        list.notifyDataChanged();
	    }

		return list;
	}

}

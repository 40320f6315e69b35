/*
 * Chooses the screens layout by the type attribute: a blank or missing type counts as default and
 * builds a ScreensParser result with no parent; any other type returns null, which callers must
 * handle.
 */
package app.xml;

import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class ScreenTypeParser extends BaseNodeParser {

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {
		
		String type = root.attributeValue("type");
		
		type = StringUtils.isBlank(type) ? "default" : type;
		
		if("default".equalsIgnoreCase(type)) {
			
			return new ScreensParser().build(page, null, root);
		} else {
			
			return null;
		}
	}

}

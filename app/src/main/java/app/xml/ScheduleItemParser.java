/*
 * Builds one schedule event from an element: after parseInto it copies startTime and endTime, then
 * maps onClick to note, title to date, content to label and isAllDay to flagged. ScheduleParser's
 * addScheduleItem repeats the same mapping.
 */
package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsScheduleItem;
import com.telnevel.main.ui.EventWidget;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class ScheduleItemParser extends BaseNodeParser {
	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {
		EventWidget eventWidget = (EventWidget) JsBridgeHelper.defineOnView(page, "ScheduleItem", JsScheduleItem.class);
		parseInto(eventWidget, parent, root);

		eventWidget.setStartTime(root.attributeValue("startTime"));
		eventWidget.setEndTime(root.attributeValue("endTime"));
		eventWidget.setNote(root.attributeValue("onClick"));
		eventWidget.setDate(root.attributeValue("title"));
		eventWidget.setLabel(root.attributeValue("content"));
		eventWidget.setFlagged(root.attributeValue("isAllDay"));
		return eventWidget;
	}
}

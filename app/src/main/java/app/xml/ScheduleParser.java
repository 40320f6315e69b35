/*
 * Builds a schedule widget with its date and two click scripts, then adds one event for each
 * direct item child, skipping children with other names. Events are built here rather than through
 * ScheduleItemParser, but with the same attribute mapping, so a change to one mapping must be made
 * in both.
 */
package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsSchedule;
import com.telnevel.main.javascript.JsScheduleItem;
import com.telnevel.main.ui.EventWidget;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.ScheduleWidget;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class ScheduleParser extends BaseNodeParser {

	/**
	 * The event is parsed with the schedule as parent. XML attribute names are case-sensitive, so
	 * the item's onClick is a different attribute from the schedule's lowercase onclick.
	 */
	private void addScheduleItem(Page page, ScheduleWidget schedule, Element item) {
		EventWidget eventWidget = (EventWidget) JsBridgeHelper.defineOnView(page, "ScheduleItem", JsScheduleItem.class);
		parseInto(eventWidget, schedule, item);
		eventWidget.setStartTime(item.attributeValue("startTime"));
		eventWidget.setEndTime(item.attributeValue("endTime"));
		eventWidget.setNote(item.attributeValue("onClick"));
		eventWidget.setDate(item.attributeValue("title"));
		eventWidget.setLabel(item.attributeValue("content"));
		eventWidget.setFlagged(item.attributeValue("isAllDay"));
		schedule.addEvent(eventWidget);
	}

	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {
		ScheduleWidget schedule = (ScheduleWidget) JsBridgeHelper.defineOnView(page, "Schedule", JsSchedule.class);
		parseInto(schedule, parent, root);
		schedule.setDate(root.attributeValue("date"));
		schedule.setNavigationTarget(root.attributeValue("onclick"));
		schedule.setDateClickTarget(root.attributeValue("ondateclick"));

		for (Object obj : root.elements()) {
			final Element element = (Element) obj;
			if ("item".equals(element.getName())) {
				addScheduleItem(page, schedule, element);
			}
		}

		return schedule;
	}
}

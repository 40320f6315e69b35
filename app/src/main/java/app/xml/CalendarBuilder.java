/*
 * Builds a calendar widget: JsBridgeHelper.defineOnView supplies the CalendarComponent for the
 * name Calendar and JsCalendar, parseInto applies the element's attributes under the given parent,
 * and child elements are not read.
 */
package app.xml;

import app.util.JsBridgeHelper;

import com.telnevel.main.javascript.JsCalendar;
import com.telnevel.main.ui.CalendarComponent;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class CalendarBuilder extends BaseNodeParser {
    @Override
    public XmlWidget build(Page page, XmlWidget parent, Element node) {
        CalendarComponent calendar = (CalendarComponent) JsBridgeHelper.defineOnView(page, "Calendar", JsCalendar.class);
        parseInto(calendar, parent, node);
        return calendar;
    }
}

/*
 * Builds a time range widget registered as "signclockview": after parseInto it copies startTime
 * and endTime, the topTip and bottomTip texts and the onClick script, each as the raw attribute
 * string or null when absent.
 */
package app.xml;

import app.util.JsBridgeHelper;
import com.telnevel.main.javascript.JsSignClock;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.TimeRangeWidget;
import com.telnevel.main.ui.XmlWidget;

import org.dom4j.Element;

public class SignClockParser extends BaseNodeParser {
	@Override
	public XmlWidget build(Page page, XmlWidget parent, Element root) {
		TimeRangeWidget timeRangeWidget = (TimeRangeWidget) JsBridgeHelper.defineOnView(page, "signclockview", JsSignClock.class);
		parseInto(timeRangeWidget, parent, root);
		timeRangeWidget.setStartTime(root.attributeValue("startTime"));
		timeRangeWidget.setEndTime(root.attributeValue("endTime"));
		timeRangeWidget.setTopText(root.attributeValue("topTip"));
		timeRangeWidget.setBottomText(root.attributeValue("bottomTip"));
		timeRangeWidget.setOnclick(root.attributeValue("onClick"));

		return timeRangeWidget;
	}
}

/*
 * Exposes a CalendarComponent to scripts: selection, month and three event handlers map straight
 * onto the component, and mark turns a comma-separated string into the list of marked event dates.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.CalendarComponent;

import java.util.ArrayList;
import java.util.Arrays;

public class JsCalendar extends CalendarComponent {

	@Override
	public String getClassName() {
		return "Calendar";
	}

	public void jsConstructor(Object config) {
		super.jsConstructor();
	}

	/**
	 * Only a String is handled, and other types leave the marks as they were. split keeps spaces
	 * and drops trailing empty entries, so "a, b," gives two entries, "a" and " b".
	 */
	public void jsFunction_mark(Object evtDates) {
		if( evtDates instanceof String ){
			String[] dates = ((String)evtDates).split(",");
			setEventDates( new ArrayList<String>( Arrays.asList( dates)));
		}
	}

	/**
	 * date and value both read the selected date, while jsSet_date writes through setCurrentDate.
	 */
	public String jsGet_date() {
		return getSelectedDate();
	}

	public String jsGet_month() {
		return getYearMonth();
	}

	public Object jsGet_onlongclick() {
		return getOnLongClickValue();
	}

	public Object jsGet_onmonthchange() {
		return getOnMonthChange();
	}

	public Object jsGet_onselect() {
		return getOnSelect();
	}

	public String jsGet_value() {
		return getSelectedDate();
	}

	public void jsSet_date(String currentDate) {
		setCurrentDate(currentDate);
	}

	public void jsSet_onlongclick(Object onlongclick) {
		setOnLongClick(onlongclick);
	}

	public void jsSet_onmonthchange(Object onmonthchange) {
		setOnMonthChange(onmonthchange);
	}

	public void jsSet_onselect(Object onselect) {
		setOnSelect(onselect);
	}

}

/*
 * Gives scripts read-only access to an event widget, with title read from the widget's date and
 * content from its label. The constructor argument is ignored.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.EventWidget;

public class JsScheduleItem extends EventWidget {

	public void jsConstructor(Object object) {
		super.jsConstructor();
	}

	public String jsGet_title(){
		return this.getDate();
	}
	
	public String jsGet_content(){
		return this.getLabel();
	}
	
	public String jsGet_startTime(){
		return this.getStartTime();
	}
	
	public String jsGet_endTime(){
		return this.getEndTime();
	}

	@Override
	public String getClassName() {
		return "ScheduleItem";
	}
	
}

/*
 * Lets scripts drive a schedule widget, where added events are sorted into two lists and each
 * change redraws the calendar view.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.EventWidget;
import com.telnevel.main.ui.ScheduleWidget;
import com.telnevel.main.view.NodeView;

public class JsSchedule extends ScheduleWidget {

	public void jsConstructor(Object object) {
		super.jsConstructor();
	}

	public String jsGet_date(){
		return this.getStrDate();
	}
	
	public void jsSet_date(Object date){
		this.setDate(String.valueOf(date));
	}

	public void jsFunction_add(EventWidget event){
		// Flagged events go to otherEvents and the rest to todayEvents; either way the refresh
		// shows the new entry.
		if(event.isFlagged()){
			this.otherEvents.add(event.getSchedule());
		}else{
			this.todayEvents.add(event.getSchedule());
		}
		this.calendarView.refresh();
	}	
	
	public void jsFunction_clear(){
		this.otherEvents.clear();
		// Each event view is taken out of the layout before both lists are emptied and the
		// calendar is redrawn.
		for(NodeView view : this.eventViews){
			this.eventsLayout.removeView(view);
		}
		this.todayEvents.clear();
		this.calendarView.refresh();
	}
	
	@Override
	public String getClassName() {
		return "Schedule";
	}
	
}

/*
 * Wraps a time-range widget for scripts under the class name signclockview. startTime and endTime
 * pass straight through, and topTip and bottomTip map onto the widget's top and bottom text. The
 * constructor argument is ignored.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.TimeRangeWidget;

public class JsSignClock extends TimeRangeWidget{
	
	public void jsConstructor(Object args){
		super.jsConstructor();
	}

	@Override
	public String getClassName(){
		return "signclockview";
	}

	public String jsGet_startTime(){
		return this.getStartTime();
	}
	

	public void jsSet_startTime(String value){
		this.setStartTime(value);
	}

	public String jsGet_endTime(){
		return this.getEndTime();
	}

	public void jsSet_endTime(String value){
		this.setEndTime(value);
	}	
	

	public String jsGet_topTip(){
		return this.getTopText();
	}
	

	public void jsSet_topTip(String value){
		this.setTopText(value);
	}

	public String jsGet_bottomTip(){
		return this.getBottomText();
	}

	public void jsSet_bottomTip(String value){
		this.setBottomText(value);
	}
}

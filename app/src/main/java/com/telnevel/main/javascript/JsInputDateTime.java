/*
 * Exposes the inherited date-time input as "InputDateTime" and adds a format property that reads
 * and writes the component's date-time format string.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.DateTimeInput;

/**
 * 日期时间组件。
 */
public class JsInputDateTime extends DateTimeInput {

	@Override
    public void jsConstructor() {
        super.jsConstructor();
    }

	@Override
	public String getClassName() {
		return "InputDateTime";
	}
	
    public String jsGet_format(){
		return getDateTimeFormat();
	}
	
    @Override
    public boolean jsGet_remember(){
		return isRemember();
	}
    
 
    /**
     * Any value is stored in its string form, so the format pattern must be given as text.
     */
    public void jsSet_format(Object format){
    	setDateTimeFormat( String.valueOf(format));
    }
}

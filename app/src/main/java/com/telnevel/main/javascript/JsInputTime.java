/*
 * Registers the inherited time picker input under the script class name "InputTime", with no
 * behaviour of its own.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.TimePickerInput;

/**
 * 选择时间组件。
 */
public class JsInputTime extends  TimePickerInput {

	@Override
    public void jsConstructor() {
        super.jsConstructor();
    }

	@Override
	public String getClassName() {
		return "InputTime";
	}
}

/*
 * Registers the inherited date input under the script class name "InputDate", with no behaviour of
 * its own.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.DateInput;

/**
 * 日期组件。
 */
public class JsInputDate extends DateInput {

	@Override
	public String getClassName() {
		return "InputDate";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

}

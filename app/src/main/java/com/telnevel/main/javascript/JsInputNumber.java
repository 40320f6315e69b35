/*
 * Registers the inherited decimal input under the script class name "InputNumber", with no
 * behaviour of its own.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.DecimalInput;

/**
 * 数字输入框。
 */
public class JsInputNumber extends DecimalInput {

	@Override
    public void jsConstructor() {
        super.jsConstructor();
    }

	@Override
	public String getClassName() {
		return "InputNumber";
	}

}

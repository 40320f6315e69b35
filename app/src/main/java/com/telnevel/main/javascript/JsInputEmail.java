/*
 * Registers the inherited email input under the script class name "InputEmail", with no behaviour
 * of its own.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.EmailInput;

/**
 * 邮箱输入框
 */
public class JsInputEmail extends EmailInput {

	@Override
    public void jsConstructor() {
        super.jsConstructor();
    }

	@Override
	public String getClassName() {
		return "InputEmail";
	}

}

/*
 * Registers the inherited password input under the script class name "InputPassword", with no
 * behaviour of its own.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.PasswordInput;

/**
 * 密码输入框
 */
public class JsInputPassword extends PasswordInput {

	@Override
    public void jsConstructor() {
        super.jsConstructor();
    }

	@Override
	public String getClassName() {
		return "InputPassword";
	}

}

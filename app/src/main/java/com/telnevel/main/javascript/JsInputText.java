/*
 * Registers the inherited text input under the script class name "InputText", with no behaviour of
 * its own.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.TextInputBase;

/**
 * 文本输入框 <InputText name="" placeholder="">
 * </InputText>
 */
public class JsInputText extends TextInputBase {

	@Override
    public void jsConstructor() {
        super.jsConstructor();
    }

	@Override
	public String getClassName() {
		return "InputText";
	}

}

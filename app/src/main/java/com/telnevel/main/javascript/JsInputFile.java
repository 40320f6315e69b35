/*
 * Exposes a hidden text input as "InputFile", with a value property backed by the base component.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.HiddenTextInput;

/**
 * 文件类型的输入框。
 */
public class JsInputFile extends HiddenTextInput {

	@Override
    public void jsConstructor() {
        super.jsConstructor();
    }

	@Override
	public String getClassName() {
		return "InputFile";
	}
	
	public String jsGet_value(){
		return getValue();
	}
	
	public void jsSet_value(Object value){
		// Assigning null leaves the current value unchanged. Any other value is stored in its
		// string form through applyValue.
		if(null != value){
			applyValue(String.valueOf(value));
		}
	}

}

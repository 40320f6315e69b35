/*
 * Exposes a plain value input as "InputHidden", with name and value properties. The name setter
 * accepts any value in its string form, while the value setter changes the value only for string
 * input.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.PlainValueInput;

/**
 * --隐藏域：classname: InputHidden <InputHidden name=""
 * value=""></InputHidden>
 */
public class JsInputHidden extends PlainValueInput {

	public void jsConstructor(Object value) {
		super.jsConstructor();
	}

	@Override
	public String getClassName() {
		return "InputHidden";
	}

	@Override
	public String jsGet_name() {
		return super.getName();
	}

	public String jsGet_value() {
		return super.getValue();
	}

	@Override
	public void jsSet_name(Object name) {
		super.setName(String.valueOf(name));
	}

	public void jsSet_value(Object value) {
		// Only a Java String updates the value. Numbers, booleans, null or objects leave the
		// current value unchanged.
		if (value instanceof String)
			super.applyValue(String.valueOf(value));
	}

}

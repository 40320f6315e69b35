/*
 * A text field that masks its characters with PasswordTransformationMethod and sets a password
 * input variation after base construction.
 */
package com.telnevel.main.ui;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;

public abstract class PasswordInput extends TextInputBase {
	
	private void initPasswordInput() {
		editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
 
	@Override
	public void jsConstructor() {
		super.jsConstructor();
		this.initPasswordInput();
	}
	
}

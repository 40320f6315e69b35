/*
 * A text field whose keyboard is switched to numeric input with a decimal point once base
 * construction finishes.
 */
package com.telnevel.main.ui;

import android.text.InputType;

public class DecimalInput extends TextInputBase {

	private void initDecimalInput(){
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
		this.initDecimalInput();
		
	}
	 
}

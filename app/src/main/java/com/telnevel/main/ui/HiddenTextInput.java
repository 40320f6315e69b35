/*
 * A text input that hides its edit text and keeps its value in a private field instead of the
 * widget. The value set through applyValue is what getPair submits.
 */
package com.telnevel.main.ui;

import android.view.View;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class HiddenTextInput extends TextInput{

	
	private String value;
	
	private void hide(){
		this.editText.setVisibility(View.GONE);
	}
	
	
	@Override
	public void applyValue(String value) {
		// Stores the value without touching the hidden edit text.
		this.value = value;
	}


	@Override
	public NameValuePair getPair() {
		// Returns null when the name or the value is blank, so the field is left out of the
		// submitted pairs.
		if(StringUtils.isBlank(name) || StringUtils.isBlank(value)){
			return null;
		}
		
		return new BasicNameValuePair(name, value);
	}


	@Override
	public View getView() {
		   
		return super.getView();
	}


	@Override
	public void jsConstructor() {
		super.jsConstructor();
		this.hide();
	}

}

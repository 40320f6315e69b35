/*
 * A form field with no view that only holds a string value. The value is set by applyValue,
 * returned by getValue and submitted by getPair. isValid defers to changeListener when one is
 * present. clear and setComponentStyle do nothing.
 */
package com.telnevel.main.ui;

import android.view.View;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlainValueInput extends FormField{

	private String value;
	
	 
	/**
	 * Set when isValid fails. Nothing in this class resets it.
	 */
	private boolean validationFailed;
	
	
	@Override
	protected View createComponentView() {
		return null;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	@Override
	public void applyValue(String value) {
		this.value = value;
	}

	@Override
	public NameValuePair getPair() {
		// The value is submitted even when it is null or empty, as long as the name is not blank.
		if(StringUtils.isNotBlank(name)){
			return new BasicNameValuePair(name, getValue());
		}
		return null;
	}

	@Override
	public boolean isValid() {
		// With no changeListener every value counts as valid.
		boolean valid = true;
		if(changeListener != null){
			valid = changeListener.validate(getValue());
		}
		if(!valid){
			this.validationFailed = true;
		}
		
		return valid;
	}

	@Override
	public void clear() {
		 
		
	}

	@Override
	protected void setComponentStyle(CssStyle style) {
		
	}

	@Override
	public View getView() {
		return null;
	}

}

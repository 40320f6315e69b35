/*
 * A text field with an email keyboard. It adds an address-pattern check on top of the base
 * validation and shows a toast when the check fails.
 */
package com.telnevel.main.ui;

import android.text.InputType;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public abstract class EmailInput extends TextInputBase {
	
	
    private void initEmailInput(){
    	this.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
    
    /**
     * A null or blank value passes. Any required check is left to super.isValid, which runs first.
     */
    private boolean isValidEmail(){
		String email = this.getValue();
		if(StringUtils.isNotBlank(email)){
			// The address must be word characters, optionally joined by '-' or '.', then '@', then
			// a domain that contains at least one '.'.
			Pattern p = Pattern.compile("^(\\w+((-\\w+)|(\\.\\w+))*)\\w+((-\\w+)|(\\.\\w+))*@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$",Pattern.DOTALL);
			Matcher m = p.matcher(email);
			return m.matches();
		}
		
		return true;
	}
	
	@Override
	public boolean isValid() {
		
		boolean valid =  super.isValid(); if(!valid) return valid;
		
		// The toast appears only when base validation passed and the pattern failed.
		valid =  isValidEmail();if(!valid){Toast.makeText(context, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();return valid;}
		

		return valid;
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
		initEmailInput();
	}
}

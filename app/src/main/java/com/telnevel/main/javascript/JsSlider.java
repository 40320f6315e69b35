/*
 * Wraps a seek bar for scripts, with a value setter, event handler properties, focus and blur
 * calls, and settings such as maxlength, which is the bar's maximum value.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.SeekBarWidget;

import org.apache.commons.lang.StringUtils;

public class JsSlider extends SeekBarWidget {

	/**
	 * The attribute argument is not read.
	 */
	public void jsConstructor(Object attribute) {
		super.jsConstructor();
	}

	@Override
	public String getClassName() {
		return "Slider";
	}

	@Override
	public String jsGet_name() {
		return this.getName();
	}

	@Override
	public void jsSet_name(Object name) {
		this.setName(String.valueOf(name));
	}
	
	public String jsGet_value() {
		return this.getValue();
	}

	/**
	 * Strings are applied as given, and Doubles are first reduced to whole numbers where possible.
	 * Values of any other type, such as Integer, are ignored.
	 */
	public void jsSet_value(Object value) {
		if(value instanceof String){
			this.applyValue(String.valueOf(value));
		}else if(value instanceof Double){
			String v=String.valueOf(value);
			if(StringUtils.isNotBlank(v)){
				// a fraction of only zeros is passed on as a whole number
				String[] str=v.split("[.]");
				// For example, 5.0 becomes "5.0", splits into "5" and "0", counts as whole and is
				// applied as "5"; 2.5 keeps its fraction and is applied as "2.5".
				boolean isInt=true;
				for(int i=0,l=str[1].length();i<l;i++){
					if('0'!=str[1].charAt(i)){
						isInt=false;
						break;
					}
				}
				if(!isInt){
					this.applyValue(String.valueOf(value));
				}else{
					this.applyValue(String.valueOf(Double.valueOf(v).intValue()));
				}
			}
		}
	}
	
	/**
	 * Handler properties store and return whatever object the script gives, without checking that
	 * it is a function.
	 */
	public Object jsGet_onchange(){
		return this.getOnChangeHandler();
	}
	
	public void jsSet_onchange(Object value){
		this.setOnChangeHandler(value);
	}
	
	public Object jsGet_onblur(){
		return this.getOnBlurHandler();
	}
	
	public void jsSet_onblur(Object value){
		this.setOnBlurHandler(value);
	}
	
	public Object jsGet_onfocus(){
		return this.getOnFocusHandler();
	}
	
	public void jsSet_onfocus(Object value){
		this.setOnFocusHandler(value);
	}

	public void jsFunction_focus() {
		super.focusSeekBar();
	}

	public void jsFunction_blur() {
		super.clearSeekBarFocus();
	}
	
	public boolean jsGet_disabled(){
		return this.isDisabled();
	}
	
	public void jsSet_disabled(Object value){
		this.setDisabled(String.valueOf(value));;
	}
	
	public int jsGet_maxlength(){
		return this.getMaxValue();
	}
	
	public void jsSet_maxlength(Object value){
		this.setMaxValue(String.valueOf(value));
	}
	
	public boolean jsGet_remember(){
		return this.isRemember();
	}
	
	public void jsSet_remember(Object value){
		this.setRemember(String.valueOf(value));
	}
	
	public boolean jsGet_readonly(){
		return this.isReadonly();
	}
	
	public void jsSet_readonly(Object value){
		this.setReadonly(String.valueOf(value));
	}
	
}

/*
 * Exposes the inherited search input to scripts as "InputSearch". Plain properties such as
 * disabled, maxlength, readonly and remember read base state and write it back in string form.
 * Event setters store a handler only when given a Function and ignore any other value. The event
 * getters return the fixed event name, not the stored handler. The blur and focus functions move
 * input focus away from or onto the field.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.Function;

import com.telnevel.main.ui.SearchInput;

/**
 * 搜索输入框
 */
public class JsInputSearch extends SearchInput {

	@Override
    public void jsConstructor() {
        super.jsConstructor();
    }

	@Override
	public String getClassName() {
		return "InputSearch";
	}

	public boolean jsGet_disabled(){
		return isDisabled();
	}
	
	@Override
	public String jsGet_id(){
		return super.getId();
	}
	
	public int jsGet_maxlength(){
		return getMaxLength();
	}
 
	@Override
	public String jsGet_name(){
		return super.getName();
	}

    /**
     * Returns the literal "onsearchclick" instead of the stored listener, so reading the property
     * cannot show whether a handler is set.
     */
    public String jsGet_onsearchclick(){
    	return "onsearchclick";
    }
	
    /**
     * The script name placeholder maps onto the component's hint text, both when read and when
     * written.
     */
    public String jsGet_placeholder(){
		return getHint();
	}

    public boolean jsGet_readonly(){
		return isReadonly();
	}
    
    public boolean jsGet_remember(){
		return isRemember();
	}
    
    @Override
    public String jsGet_style(){
		return getStyleString();
	}

    /**事件 */
    public String jsGet_onblur(){
    	return "onblur";
    }
    
    public String jsGet_onfocus(){
    	return "onfocus";
    }
    
    public String jsGet_onchange(){
    	return "onchange";
    }
    public String jsGet_value(){
    	return  getValue();
    }
    
    public void jsSet_disabled(Object disabled){
    	setDisabled(String.valueOf(disabled));
    }
    
    @Override
    public void jsSet_id(Object id){
    	super.setId(String.valueOf(id));
    }
    
    /**
     * The length limit is read as an int but written as a string for the base class to convert.
     */
    public void jsSet_maxlength(Object maxlength){
    	setMaxLength(String.valueOf(maxlength));
    }
    
    @Override
    public void jsSet_name(Object name){
    	super.setName(String.valueOf(name));
    }
    
    /**事件*/
    public void jsSet_onblur(Object callback){
    	// A non-function value, such as null, does not replace or remove a handler that was set
    	// earlier.
    	if(callback instanceof Function){
    		super.setOnBlur((Function) callback);
    	}
    }
    
    public void jsSet_onfocus(Object callback){
    	if(callback instanceof Function){
    		super.setOnFocus((Function) callback);
    	}
    }

    public void jsSet_onsearchclick(Object listener) {
    	if(listener instanceof Function){
    		// Unlike the other event setters, the listener is passed on as an Object without a
    		// cast after the type check.
    		super.setOnSearchClick(listener);
    	}
    }
    
    public void jsSet_onchange(Object callback){
    	if(callback instanceof Function){
    		super.setOnChange((Function) callback);
    	}
    }
    
    public void jsSet_placeholder(Object placeholder){
    	setHint(String.valueOf(placeholder));
    }
    
    public void jsSet_readonly(Object readonly){
    	setReadonly(String.valueOf(readonly));
    }

	public void jsSet_remember(Object remember){
		setRemember(String.valueOf(remember));
	}

    @Override
    public void jsSet_style(Object style){
    	// Only string values are applied, so assigning an object leaves the current style in
    	// place.
    	if(style instanceof String){
    		setStyle(String.valueOf(style));
    	}
    }
    
    public void jsSet_value(Object value){
    	// Only strings change the value. A numeric assignment is ignored, not converted.
    	if(value instanceof String){
    	  super.applyValue(String.valueOf(value));
    	}
    }
    
    public void jsFunction_blur(){
    	super.unfocus();
    }
    
    public void jsFunction_focus(){
    	super.focus();
    }

}

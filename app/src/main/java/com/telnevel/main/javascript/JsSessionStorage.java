/*
 * Backs a script storage object with Web Storage method names by a key-value store, turning every
 * key and value into a string before it is stored.
 */
package com.telnevel.main.javascript;

import app.device.KeyValueStore;

public class JsSessionStorage extends KeyValueStore {
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public int jsGet_length(){
		return this.size();
	}

	public void jsFunction_clear() {
		this.clear();
	}
	
	public String jsFunction_getItem(Object item) {
		return this.getValue(String.valueOf(item));
	}
	
	public String jsFunction_key(Object item) {
		// The index goes through text and a double before truncation, so 2 or "2.0" both select
		// index 2, while text that is not a number makes Double.valueOf throw
		// NumberFormatException.
		return this.getKeyAt((int)(Double.valueOf(String.valueOf(item)).doubleValue()));
	}
	
	public void jsFunction_removeItem(Object item) {
		this.removeValue(String.valueOf(item));
	}
	
	public void jsFunction_setItem(Object item1, Object item2) {
		this.putValue(String.valueOf(item1),String.valueOf(item2));
	}
	
	@Override
	public String getClassName() {
		return "SessionStorage";
	}
	
}

/*
 * Gives scripts a key-value store named LocalStorage on top of the inherited string store. Keys
 * and plain values are stored as text. Script objects are converted to JSON on setItem and can be
 * read back as objects with getItemObject; getItem returns the raw stored text.
 */
package com.telnevel.main.javascript;

import android.widget.Toast;

import org.mozilla.javascript.NativeObject;

import org.json.JSONObject;

import app.device.LocalStorage;

import app.util.JsonConverter;

public class JsLocalStorage extends LocalStorage{

	@Override
	public String getClassName() {
		return "LocalStorage";
	}
	
	@Override
	public void jsConstructor(){//public
		super.jsConstructor();
	}
	
	public void jsFunction_clear(){//public
		clear();
	}
	
	public Object jsFunction_getItem(Object key){//public
		String value = getString(String.valueOf(key));
		return value;
	}
	
	/**
	 * Reads the stored text and parses it as a JSON object. A missing key, text that is not an
	 * object, or a conversion failure all give null, because the exception is swallowed.
	 */
	public Object jsFunction_getItemObject(Object key){//public
		String value = getString(String.valueOf(key));
		
		NativeObject jsObject = null;
		try {
			JSONObject jsonObject=new JSONObject(value);
			jsObject = new JsonConverter().fromJson(jsonObject);
		} catch (Exception e) {
			
		}
		
		return jsObject;
	}
	
	public String jsFunction_key(Object n){//public
		// The index goes through text and a double and is then truncated, so 2.7 reads key 2; text
		// that is not a number throws NumberFormatException.
		return getKey((int) Double.valueOf(String.valueOf(n)).doubleValue());
	}
	
	public void jsFunction_removeItem(Object key){//public
		remove(String.valueOf(key));
	}
	
	public void jsFunction_setItem(Object key,Object value){//public
		// Script objects are stored as their JSON text; if conversion fails, a short toast is
		// shown and nothing is stored.
		if(value instanceof NativeObject){
			try {
				NativeObject value2=(NativeObject) value;
				String json=new JsonConverter().toJson(value2);
				putString(String.valueOf(key), json);
			} catch (Exception e) {
				Toast.makeText(context, "json数据格式不对", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			
		}else{
			// Every other value is stored as its text, so null becomes "null" and the number 3
			// becomes "3.0".
			putString(String.valueOf(key), String.valueOf(value));
		}
		
	}
	
	public int jsGet_length(){//public
		return size();
	}

}

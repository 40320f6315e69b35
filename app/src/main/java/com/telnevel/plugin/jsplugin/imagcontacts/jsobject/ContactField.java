/*
 * Holds a type, a value and a preferred flag, set all at once by jsConstructor or one at a time by
 * the setters. Each write also goes into a JSONObject that jsGet_result returns and that Contact's
 * list setters collect for phone numbers, emails, IMs, photos, categories and urls.
 */
package com.telnevel.plugin.jsplugin.imagcontacts.jsobject;

import android.util.Log;

import com.telnevel.plugin.JSPluginObject;
import com.telnevel.plugin.Plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactField  extends JSPluginObject{
	private String type; 
	private String value;
	private boolean pref;
	private JSONObject jsonObject = new JSONObject();

	/**
	 * Writes all three keys in one step. A null type or value leaves that key absent, and the log
	 * line joins the raw values, for example "home", "x" and true give "homextrue".
	 */
	public void jsConstructor(String type,String value,boolean pref) {
		Log.i("type", type+value+pref);
		this.type=type;
		this.value=value;
		this.pref=pref;
		try{
			this.jsonObject.put("type", type);
			this.jsonObject.put("value", value);
			this.jsonObject.put("pref", pref);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	@Override
	public void init(Object[] args){
	
	}
	/**
	 * Fixed text, independent of any field value.
	 */
	public String jsGet_className(){
		return "ContactField";
	}
	public boolean jsGet_pref(){
		return pref;
	}
	public JSONObject jsGet_result(){
		return this.jsonObject;
	}
	public String jsGet_type(){
		return type;
	}
	public String jsGet_value(){
		return value;
	}
	public void jsSet_pref(boolean pref) {
		this.pref = pref;
		try {
			this.jsonObject.put("pref", pref);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void jsSet_type(String type) {
		this.type = type;
		try {
			this.jsonObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void jsSet_value(String value) {
		this.value = value;
		try {
			this.jsonObject.put("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public Plugin getPlugin() {
		return this;
	}

}

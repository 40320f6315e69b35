/*
 * Holds one organization entry for a contact: department, name, title, type and a preferred flag.
 * Every setter mirrors its value into a JSONObject that jsGet_result returns.
 * Contact.jsSet_organizations places those objects into the contact's organizations array by
 * reference, so edits made here afterwards still reach the saved JSON.
 */
package com.telnevel.plugin.jsplugin.imagcontacts.jsobject;

import com.telnevel.plugin.JSPluginObject;
import com.telnevel.plugin.Plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactOrganization  extends JSPluginObject{

	private String department; 
	private String name;
	private boolean pref;
	private String title;
	private String type;
	/**
	 * Starts empty, and gains one key per setter call; a null string removes its key.
	 */
	private JSONObject jsonObject = new JSONObject();

	
	@Override
	public void init(Object[] args){
	}
	public String jsGet_department(){
		return department;
	}
	public String jsGet_name(){
		return name;
	}
	public boolean jsGet_pref(){
		return pref;
	}
	/**
	 * Returns the live object that Contact collects, not a copy.
	 */
	public JSONObject jsGet_result(){
		return jsonObject;
	}
	public String jsGet_title(){
		return title;
	}
	public String jsGet_type(){
		return type;
	}
	public void jsSet_department(String department) {
		this.department = department;
		try {
			jsonObject.put("department", department);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void jsSet_name(String name) {
		this.name = name;
		try {
			jsonObject.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Written into the JSON as a boolean, unlike the string fields.
	 */
	public void jsSet_pref(boolean pref) {
		this.pref = pref;
		try {
			jsonObject.put("pref", pref);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public void jsSet_title(String title) {
		this.title = title;
		try {
			jsonObject.put("title",title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void jsSet_type(String type) {
		this.type = type;
		try {
			jsonObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Plugin getPlugin() {
		return this;
	}
	

}

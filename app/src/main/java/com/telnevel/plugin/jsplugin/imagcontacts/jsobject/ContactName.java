/*
 * Holds the parts of a contact's name: family, given and middle names, honorific prefix and
 * suffix, and a formatted form. Each setter writes its value into both a field and a JSONObject
 * under the same key. Contact.jsSet_name stores that JSONObject itself, so name parts set after
 * that call still appear in the contact's saved JSON. Contact.init creates an empty instance,
 * which contributes nothing to the contact JSON until it is passed to jsSet_name.
 */
package com.telnevel.plugin.jsplugin.imagcontacts.jsobject;

import com.telnevel.plugin.JSPluginObject;
import com.telnevel.plugin.Plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactName  extends JSPluginObject{

	private String familyName;
	private String formatted;
	private String givenName;
	private String middleName;
	private String honorificPrefix;
	private String honorificSuffix;

	/**
	 * Gains one key per setter call; setting a part to null removes its key rather than storing a
	 * JSON null.
	 */
	private JSONObject jsonObject = new JSONObject();


	public String jsGet_familyName() {
		return familyName;
	}



	public String jsGet_formatted() {
		return formatted;
	}



	public String jsGet_givenName() {
		return givenName;
	}



	public String jsGet_honorificPrefix() {
		return honorificPrefix;
	}



	public String jsGet_honorificSuffix() {
		return honorificSuffix;
	}



	public String jsGet_middleName() {
		return middleName;
	}



	/**
	 * Returns the live object, not a snapshot of the current fields.
	 */
	public JSONObject jsGet_result() {
		return jsonObject;
	}



	public void jsSet_familyName(String familyName) {
		this.familyName = familyName;
		try {
			jsonObject.put("familyName", familyName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 * The formatted form is stored as given; it is not built from the other parts, so it can
	 * differ from them.
	 */
	public void jsSet_formatted(String formatted) {
		this.formatted = formatted;
		try {
			jsonObject.put("formatted", formatted);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	public void jsSet_givenName(String givenName) {
		this.givenName = givenName;
		try {
			jsonObject.put("givenName", givenName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	public void jsSet_honorificPrefix(String honorificPrefix) {
		this.honorificPrefix = honorificPrefix;
		try {
			jsonObject.put("honorificPrefix", honorificPrefix);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	public void jsSet_honorificSuffix(String honorificSuffix) {
		this.honorificSuffix = honorificSuffix;
		try {
			jsonObject.put("honorificSuffix", honorificSuffix);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	public void jsSet_middleName(String middleName) {
		this.middleName = middleName;
		try {
			jsonObject.put("middleName", middleName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	@Override
	public void init(Object[] args) {
	}

	@Override
	public Plugin getPlugin() {
		return this;
	}
	

}

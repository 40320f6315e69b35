/*
 * Holds one postal address for script code and mirrors each setter's value into its own JSONObject
 * under the field's name. jsGet_result exposes that object, and Contact.jsSet_addresses collects
 * it into the contact's addresses array. Because the array holds this same object, a field set
 * here after the address was added still changes the contact's JSON.
 */
package com.telnevel.plugin.jsplugin.imagcontacts.jsobject;

import com.telnevel.plugin.JSPluginObject;
import com.telnevel.plugin.Plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAddress extends JSPluginObject {

	private String country;
	private String formatted;
	private String locality;
	private String postalCode;
	/**
	 * Read through isPref rather than a jsGet_ accessor; jsSet_pref writes it into the JSON as a
	 * boolean.
	 */
	private boolean pref;
	private String region;
	private String streetAddress;
	private String type;
	/**
	 * Only fields whose setter has run have a key; a null string value removes the key.
	 */
	private JSONObject jsonObject = new JSONObject();


	@Override
	public void init(Object[] args) {
	}

	public boolean isPref() {
		return pref;
	}

	public String jsGet_country() {
		return country;
	}

	public String jsGet_formatted() {
		return formatted;
	}

	public String jsGet_locality() {
		return locality;
	}

	public String jsGet_postalCode() {
		return postalCode;
	}

	public String jsGet_region() {
		return region;
	}

	/**
	 * Returns the live object rather than a copy, so callers that store it see every later setter
	 * call.
	 */
	public JSONObject jsGet_result() {
		return jsonObject;
	}

	public String jsGet_streetAddress() {
		return streetAddress;
	}

	public String jsGet_type() {
		return type;
	}

	public void jsSet_country(String country) {
		this.country = country;
		try {
			jsonObject.put("country", country);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_formatted(String formatted) {
		this.formatted = formatted;
		try {
			jsonObject.put("formatted", formatted);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void jsSet_locality(String locality) {
		this.locality = locality;
		try {
			jsonObject.put("locality", locality);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_postalCode(String postalCode) {
		this.postalCode = postalCode;
		try {
			jsonObject.put("postalCode", postalCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_pref(boolean pref) {
		this.pref = pref;
		try {
			jsonObject.put("pref", pref);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_region(String region) {
		this.region = region;
		try {
			jsonObject.put("region", region);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_streetAddress(String streetAddress) {
		this.streetAddress = streetAddress;
		try {
			jsonObject.put("streetAddress", streetAddress);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_type(String type) {
		this.type = type;
		this.pref = pref;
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

/*
 * Models one address-book contact for script code. Each setter stores its value in a field and
 * also writes it, under the same key, into a shared JSONObject. Each list setter rebuilds a
 * JSONArray from every element's own result object. jsFunction_save hands that JSONObject to a
 * ContactAccessorSdk5 and reports through a success or error callback, and jsFunction_remove
 * deletes by id through the same accessor. init must run before either one, because it installs
 * the accessor when none is set. The getters return the stored fields and lists themselves, not
 * copies.
 */
package com.telnevel.plugin.jsplugin.imagcontacts.jsobject;

import android.util.Log;

import com.telnevel.plugin.JSFunction;
import com.telnevel.plugin.JSPluginObject;
import com.telnevel.plugin.Plugin;
import com.telnevel.plugin.PluginUtils;
import com.telnevel.plugin.jsplugin.imagcontacts.contact.ContactAccessorSdk5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends JSPluginObject {

	private String id;
	private String displayName;
	private ContactName name;
	private String nickName;
	/**
	 * Each list field starts empty and is replaced by reference by its setter, so a list passed in
	 * stays shared with the caller.
	 */
	private List<ContactField> phoneNumbers = new ArrayList<ContactField>();
	private List<ContactField> emails = new ArrayList<ContactField>();
	private List<ContactAddress> addresses = new ArrayList<ContactAddress>();
	private List<ContactField> ims = new ArrayList<ContactField>();
	private List<ContactOrganization> organizations = new ArrayList<ContactOrganization>();
	private String birthday;
	private String note;
	private List<ContactField> photos = new ArrayList<ContactField>();
	private List<ContactField> categories = new ArrayList<ContactField>();
	private List<ContactField> urls = new ArrayList<ContactField>();
	
	// JSON form of the contact, kept in step by the setters and passed to the accessor on save
	private JSONObject jsonObject = new JSONObject();
	/**
	 * Set either by init or by jsSet_contactAccessor; save and remove read it and call into it
	 * without a null check.
	 */
	private ContactAccessorSdk5 contactAccessor;

	@Override
	public void init(Object[] args) {
		// An accessor set before init is kept; a new one is built from the activity only when the
		// field is still null.
		if (jsGet_ContactAccessor() == null) {
			ContactAccessorSdk5 sdk5 = new ContactAccessorSdk5(activity);
			jsSet_contactAccessor(sdk5);
		} 
		// Each init replaces the name with a fresh ContactName, but no "name" key enters the JSON
		// until jsSet_name is called.
		name = (ContactName) PluginUtils.newPluginObject(this, ContactName.class, this);

	}

	/**
	 * Copies every field through the setters so that the clone's JSON is rebuilt, but the lists
	 * and the name are passed by reference, so both contacts share them. Adding an element to a
	 * shared list later changes both getters, while neither JSON sees it until that list's setter
	 * runs again.
	 */
	public Contact jsFunction_cloneContact(JSFunction callback, JSFunction fail) { 
		Contact contact = (Contact) PluginUtils.newPluginObject(this, Contact.class, this);
		contact.jsSet_id(jsGet_id());
		contact.jsSet_displayName(jsGet_displayName());
		contact.jsSet_name(jsGet_name());
		contact.jsSet_nickName(jsGet_nickName());
		contact.jsSet_phoneNumbers(jsGet_phoneNumbers());
		contact.jsSet_emails(jsGet_emails());
		contact.jsSet_addresses(jsGet_addresses());
		contact.jsSet_ims(jsGet_ims());
		contact.jsSet_organizations(jsGet_organizations());
		contact.jsSet_birthday(jsGet_birthday());
		contact.jsSet_note(jsGet_note());
		contact.jsSet_photos(jsGet_photos());
		contact.jsSet_categories(jsGet_categories());
		contact.jsSet_urls(jsGet_urls());
		return contact;
	}

	/**
	 * Removes by the given id rather than this contact's own id. success receives that id, and
	 * fail receives the exception message, or null when the accessor returned false without
	 * throwing.
	 */
	public void jsFunction_remove(String contactId, JSFunction callback, JSFunction fail) {
		boolean result = false;
		ContactAccessorSdk5 accessor = jsGet_ContactAccessor();
		String errMessage = null;
		try {
			result = accessor.remove(contactId);
		} catch (Exception e) {
			errMessage = e.getMessage();
			e.printStackTrace();
		}
		// result stays false both when remove throws and when it returns false, so both cases go
		// to fail.
		if (result) {
			callback.call(this, contactId);
		} else {
			fail.call(this, errMessage);
		}
	}

	/**
	 * Saves the current JSON, not the individual fields, so only values written through setters or
	 * put directly into the JSON are sent.
	 */
	public void jsFunction_save(JSFunction callback, JSFunction errorCallback) {
		String result = null;
		String errMessage = null;
		try {
			ContactAccessorSdk5 contactAccessorAndroid = jsGet_ContactAccessor();
			result = contactAccessorAndroid.save(jsGet_jsonObject());
		} catch (Exception e) {
			Log.i("contact", e.getMessage());
			errMessage = e.getLocalizedMessage();
			e.printStackTrace(); 
		}
		// A non-null result string goes to the success callback. A thrown exception with a message
		// goes to the error callback. If save returns null without throwing, or the exception has
		// no message, neither callback runs.
		if (result != null) {
			callback.call(this, result); 
		} else if (errMessage != null) {
			errorCallback.call(this, errMessage);
		}
	}

	public ContactAccessorSdk5 jsGet_ContactAccessor() {
		return contactAccessor;
	}

	public List<ContactAddress> jsGet_addresses() {
		return addresses;
	}

	public String jsGet_birthday() {
		return birthday;
	}

	public List<ContactField> jsGet_categories() {
		return categories;
	}

	public String jsGet_displayName() {
		return this.displayName;
	}

	public List<ContactField> jsGet_emails() {
		return emails;
	}

	public String jsGet_id() {
		return id;
	}

	public List<ContactField> jsGet_ims() {
		return ims;
	}

	/**
	 * Returns the live object, so keys put into it from outside are included by the next save.
	 */
	public JSONObject jsGet_jsonObject() {
		return jsonObject;
	}

	public ContactName jsGet_name() {
		return name;
	}

	public String jsGet_nickName() {
		return nickName;
	}

	public String jsGet_note() {
		return note;
	}

	public List<ContactOrganization> jsGet_organizations() {
		return organizations;
	}

	public List<ContactField> jsGet_phoneNumbers() {
		return phoneNumbers;
	}

	public List<ContactField> jsGet_photos() {
		return photos;
	}

	public List<ContactField> jsGet_urls() {
		return urls;
	}

	/**
	 * Each element's jsGet_result is its own live JSONObject, so later field edits on an element
	 * show up in this array, but adding or removing list elements does not until the setter runs
	 * again. A null list is stored and then fails at size().
	 */
	public void jsSet_addresses(List<ContactAddress> addresses) {
		this.addresses = addresses;
		JSONArray addressJSON = new JSONArray();
		for (int i = 0; i < addresses.size(); i++) {
			ContactAddress address = addresses.get(i);
			JSONObject obj = address.jsGet_result();
			addressJSON.put(obj);
		}
		try {
			// put replaces any earlier "addresses" array; an empty list writes an empty array
			// rather than removing the key.
			this.jsGet_jsonObject().put("addresses", addressJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_birthday(String birthday) {
		this.birthday = birthday;
		try {
			// With org.json, putting a null value removes the key, so clearing the birthday drops
			// it from the saved JSON.
			this.jsGet_jsonObject().put("birthday", birthday);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_categories(List<ContactField> categories) {
		this.categories = categories;
		JSONArray categoryJSON = new JSONArray();
		for (int i = 0; i < categories.size(); i++) {
			ContactField address = categories.get(i);
			JSONObject obj = address.jsGet_result();
			categoryJSON.put(obj);
		}
		try {
			this.jsGet_jsonObject().put("categories", categoryJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_contactAccessor(ContactAccessorSdk5 contactAccessor) {
		this.contactAccessor = contactAccessor;

	}

	public void jsSet_displayName(String displayName) {
		this.displayName = displayName;
		try {
			jsGet_jsonObject().put("displayName", displayName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_emails(List<ContactField> emails) {
		this.emails = emails;
		JSONArray emailArray = new JSONArray();
		for (int i = 0; i < emails.size(); i++) {
			ContactField emailField = emails.get(i);
			emailArray.put(emailField.jsGet_result());
		}
		try {
			jsGet_jsonObject().put("emails", emailArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void jsSet_id(String id) {
		this.id = id;
		try {
			this.jsGet_jsonObject().put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_ims(List<ContactField> ims) {
		this.ims = ims;
		JSONArray imsJSON = new JSONArray();
		for (int i = 0; i < ims.size(); i++) {
			ContactField im = ims.get(i);
			JSONObject obj = im.jsGet_result();
			imsJSON.put(obj);
		}
		try {
			this.jsGet_jsonObject().put("ims", imsJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the whole map without touching the fields, so after this the getters and the JSON can
	 * disagree until each setter is called again.
	 */
	public void jsSet_jsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * name must be non-null, because its jsGet_result is read. The contact JSON then holds that
	 * name's live object, so later name edits reach it.
	 */
	public void jsSet_name(ContactName name) {
		this.name = name;
		try { 
			jsGet_jsonObject().put("name", name.jsGet_result());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_nickName(String nickName) {
		this.nickName = nickName;
		try {
			jsGet_jsonObject().put("nickName", nickName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_note(String note) {
		this.note = note;
		try {
			jsGet_jsonObject().put("note", note);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_organizations(List<ContactOrganization> organizations) {
		this.organizations = organizations;
		JSONArray organizationJSON = new JSONArray();
		for (int i = 0; i < organizations.size(); i++) {
			ContactOrganization address = organizations.get(i);
			JSONObject obj = address.jsGet_result();
			organizationJSON.put(obj);
		}
		try {
			this.jsGet_jsonObject().put("organizations", organizationJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_phoneNumbers(List<ContactField> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
		JSONArray phoneNumbersJSON = new JSONArray();
		for (int i = 0; i < phoneNumbers.size(); i++) {
			ContactField phoneNumber = phoneNumbers.get(i);
			JSONObject obj = phoneNumber.jsGet_result();
			phoneNumbersJSON.put(obj);
		}
		try {
			this.jsGet_jsonObject().put("phoneNumbers", phoneNumbersJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_photos(List<ContactField> photos) {
		this.photos = photos;
		JSONArray photosJSON = new JSONArray();
		for (int i = 0; i < photos.size(); i++) {
			ContactField photo = photos.get(i);
			JSONObject obj = photo.jsGet_result();
			photosJSON.put(obj);
		}
		try {
			this.jsGet_jsonObject().put("photos", photosJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsSet_urls(List<ContactField> urls) {
		this.urls = urls;
		JSONArray urlsJSON = new JSONArray();
		for (int i = 0; i < urls.size(); i++) {

			ContactField url = urls.get(i);
			JSONObject obj = url.jsGet_result();
			urlsJSON.put(obj);
		}
		try {
			this.jsGet_jsonObject().put("urls", urlsJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Plugin getPlugin() {
		return this;
	}

}

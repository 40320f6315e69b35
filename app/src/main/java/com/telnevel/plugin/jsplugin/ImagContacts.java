/*
 * Runs a contacts search for scripts and returns the results as script objects.
 * jsFunction_findContacts passes the field names, callbacks and options to getContacts, which does
 * all its work on a new thread. That thread turns the options into JSON and asks the accessor of a
 * Contacts object to search. It then copies each returned JSON contact, key by key, into a Contact
 * with its name, field lists, addresses and organizations. Once every contact is built, the list
 * goes to the success callback on the UI thread.
 */
package com.telnevel.plugin.jsplugin;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.telnevel.plugin.JSFunction;
import com.telnevel.plugin.JSPlugin;
import com.telnevel.plugin.Plugin;
import com.telnevel.plugin.PluginUtils;
import com.telnevel.plugin.jsplugin.imagcontacts.jsobject.Contact;
import com.telnevel.plugin.jsplugin.imagcontacts.jsobject.ContactAddress;
import com.telnevel.plugin.jsplugin.imagcontacts.jsobject.ContactField;
import com.telnevel.plugin.jsplugin.imagcontacts.jsobject.ContactFindOptions;
import com.telnevel.plugin.jsplugin.imagcontacts.jsobject.ContactName;
import com.telnevel.plugin.jsplugin.imagcontacts.jsobject.ContactOrganization;
import com.telnevel.plugin.jsplugin.imagcontacts.jsobject.Contacts;

import org.mozilla.javascript.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagContacts extends JSPlugin {

	/**
	 * Filled by init from the base class's activity.
	 */
	private Activity mActivity;	

	@Override
	public Plugin getPlugin() {
		// The callbacks below cast this return value to JSPlugin and pass it as their first
		// argument.
		return this;
	}

	@Override
	public void init() {
		this.mActivity = super.getActivity();
	}
	
	@NonNull
	private void getContacts(final List<String> fields,final JSFunction success,final JSFunction error,final ContactFindOptions optionsObject) {
		new Thread(new Runnable() {
			
            public void run() {
            	// The contacts are made into script objects on this thread, which needs a context
            	// entered of its own.
            	Context.enter();
            	// The requested field names are copied in order into a JSONArray, the form the
            	// accessor's search takes.
            	JSONArray fieldsList = new JSONArray();
            	final JSONObject optionsJson = new JSONObject();
            	for(int i=0;i<fields.size();i++){
            		fieldsList.put(fields.get(i));
            	}
        		// optionsObject may be null; then ContactFindOptions' defaults apply: no filter and
        		// multiple true.
        		final String filter = optionsObject != null ? optionsObject.jsGet_filter() : null;
        		final boolean multiple = optionsObject == null || optionsObject.jsGet_multiple();
        		// Under the org.json put contract, a null filter leaves no "filter" key in
        		// optionsJson. If put fails, the error is only printed and the search still runs.
        		try {
        			optionsJson.put("filter",filter);
        			optionsJson.put("multiple",multiple);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	// The Contacts object is made only to reach its contact accessor. The accessor
            	// searches with the field list and options and returns a JSONArray with one
            	// JSONObject per contact.
            	Contacts cons = (Contacts) PluginUtils.newPluginObject(ImagContacts.this, Contacts.class, this);            
            	JSONArray contactsJs = cons.getContactAccessor().search(fieldsList, optionsJson);
            	// All contacts are added here before the UI-thread task is posted, so the success
            	// callback always gets the complete list.
            	final List<Contact> nativeArray = new ArrayList<Contact>();
            	for(int i=0;i<contactsJs.length();i++){
            		// A fresh Contact is made for every result and is added to the list even if
            		// reading its JSON fails partway.
            		Contact c = (Contact) PluginUtils.newPluginObject(ImagContacts.this, Contact.class, this);
            		JSONObject jsC = null;
					try {
						jsC = (JSONObject) contactsJs.get(i);
					
	            		Iterator<?> jsCKeys = jsC.keys();
	            		 // a JSONException on this level stops reading the remaining keys of the contact
	            		 while( jsCKeys.hasNext() ){
	            			 String jsCKey = ((String)jsCKeys.next()).toString();
	            			 Object jsCValue = jsC.get(jsCKey);
	            			 // The branch depends on the value's type. An object is read only for
	            			 // "name", an array only for the list keys, and a string only for the
	            			 // scalar keys. For example, a "note" whose value is a number reaches
	            			 // no branch and is skipped.
	            			 if(jsCValue instanceof JSONObject){
	            				 if("name".equals(jsCKey)){
	            					 ContactName name = new ContactName();
	            					 
		            					JSONObject jsName = (JSONObject)jsCValue;
		            					Iterator<?> jsNameKeys = jsName.keys();
		            					while( jsNameKeys.hasNext() ){
		            						// Each name key has its own try, so a failure on one
		            						// key skips only that key, not the rest of the name.
		            						try{
		            						String jsNameKey = ((String)jsNameKeys.next()).toString();
		      		            			Object jsNameValue = jsName.get(jsNameKey);            			
			            					if("formatted".equals(jsNameKey)){
			            						// String.valueOf accepts any value. A
			            						// JSONObject.NULL value becomes the text "null".
			            						name.jsSet_formatted(String.valueOf(jsNameValue));
			            					}else if("familyName".equals(jsNameKey)){
			            						name.jsSet_familyName(String.valueOf(jsNameValue));
			            					}else if("givenName".equals(jsNameKey)){
			            						name.jsSet_givenName(String.valueOf(jsNameValue));
			            					}else if("middleName".equals(jsNameKey)){
			            						name.jsSet_middleName(String.valueOf(jsNameValue));
			            					}else if("honorificPrefix".equals(jsNameKey)){
			            						name.jsSet_honorificPrefix(String.valueOf(jsNameValue));
			            					}else if("honorificSuffix".equals(jsNameKey)){
			            						name.jsSet_honorificSuffix(String.valueOf(jsNameValue));
			            					}
		            						}catch (JSONException e) {
		            							e.printStackTrace();
		            						}
		            					}
		            					c.jsSet_name(name);
	            				}
	            			 }else if(jsCValue instanceof JSONArray){
	            				 
	            				 // These six keys share the type/value/pref shape, so one loop
	            				 // builds ContactFields for all of them. The setter is chosen
	            				 // afterwards by the same key.
	            				 if("phoneNumbers".equals(jsCKey) || "emails".equals(jsCKey) || "ims".equals(jsCKey)|| "photos".equals(jsCKey)|| "categories".equals(jsCKey)|| "urls".equals(jsCKey)){
	            					 JSONArray jsArr = (JSONArray)jsCValue;
		            				 List<ContactField> fs = new ArrayList<ContactField>();
		            				 for(int j=0;j<jsArr.length();j++){
		            					 // Each array element is cast to JSONObject, so every
		            					 // entry in these lists is expected to be an object.
		            					 JSONObject jsf = (JSONObject)jsArr.get(j);
		            					 Iterator<?> jsFKeys = jsf.keys();
		            					 ContactField field = (ContactField) PluginUtils.newPluginObject(ImagContacts.this, ContactField.class, ImagContacts.this);;
				            			 while( jsFKeys.hasNext() ){
		      		            			try{
		      		            			String jsFKey = ((String)jsFKeys.next()).toString();
		      		            			Object jsFValue = jsf.get(jsFKey);            			
				            					if("type".equals(jsFKey)){
				            						field.jsSet_type(String.valueOf(jsFValue));
				            					}else if("value".equals(jsFKey)){
				            						field.jsSet_value(String.valueOf(jsFValue));
				            					}else if("pref".equals(jsFKey)){
				            						// Boolean.valueOf gives true only for the text
				            						// "true", ignoring case. A pref of 1 becomes "1" and
				            						// therefore false.
				            						field.jsSet_pref(Boolean.valueOf(String.valueOf(jsFValue)));
				            					}
		      		            			} catch (JSONException e) {
												e.printStackTrace();
		      		            			}
				            				
			            				}
				            			 // A field is added even if some of its keys failed, and
				            			 // keeps whatever values it had reached.
				            			 fs.add(field);
		            				 }
		            				 // fs is a new list for each key, so two list keys never share
		            				 // one list.
		            				 if("phoneNumbers".equals(jsCKey)){
			            				 c.jsSet_phoneNumbers(fs);
			            			 }else if("emails".equals(jsCKey)){
			            				 c.jsSet_emails(fs);
			            			 }else if("ims".equals(jsCKey)){
			            				 c.jsSet_ims(fs);
			            			 }else if("photos".equals(jsCKey)){
			            				 c.jsSet_photos(fs);
			            			 }else if("categories".equals(jsCKey)){
			            				 c.jsSet_categories(fs);
			            			 }else if("urls".equals(jsCKey)){
			            				 c.jsSet_urls(fs);
			            			 }
	            				 }else if("addresses".equals(jsCKey)){
	            					 // Each address object becomes one ContactAddress. Keys
	            					 // outside the eight checked below are ignored, and a failing
	            					 // key is skipped on its own.
	            					 JSONArray jsAddress = (JSONArray)jsCValue;
	            					 List<ContactAddress> adrs = new ArrayList<ContactAddress>();
	            					 for(int m=0;m<jsAddress.length();m++){
	            						 JSONObject jsAdr = (JSONObject)jsAddress.get(m);
	            						 Iterator<?> jsAdrKeys = jsAdr.keys();
		            					 ContactAddress adr = (ContactAddress) PluginUtils.newPluginObject(ImagContacts.this, ContactAddress.class, ImagContacts.this);;
				            			 while( jsAdrKeys.hasNext() ){
		      		            			try{
		      		            				String jsAdrKey = ((String)jsAdrKeys.next()).toString();
		      		            				Object jsAdrValue = jsAdr.get(jsAdrKey);            			
		      		            				if("pref".equals(jsAdrKey)){
		      		            					// Same text-to-boolean rule as pref in the field
		      		            					// lists.
		      		            					adr.jsSet_pref(Boolean.valueOf(String.valueOf(jsAdrValue)));
		      		            				}else if("type".equals(jsAdrKey)){
			            						 adr.jsSet_type(String.valueOf(jsAdrValue));
			            					 }else if("formatted".equals(jsAdrKey)){
			            						 adr.jsSet_formatted(String.valueOf(jsAdrValue));
			            					 }else if("streetAddress".equals(jsAdrKey)){
			            						 adr.jsSet_streetAddress(String.valueOf(jsAdrValue));
			            					 }else if("locality".equals(jsAdrKey)){
			            						 adr.jsSet_locality(String.valueOf(jsAdrValue));
			            					 }else if("region".equals(jsAdrKey)){
			            						 adr.jsSet_region(String.valueOf(jsAdrValue));
			            					 }else if("postalCode".equals(jsAdrKey)){
			            						 adr.jsSet_postalCode(String.valueOf(jsAdrValue));
			            					 }else if("country".equals(jsAdrKey)){
			            						 adr.jsSet_country(String.valueOf(jsAdrValue));
			            					 }
		      		            			}catch (JSONException e) {
												e.printStackTrace();
		      		            			}
				            			 }
				            			 adrs.add(adr);
	            					 }
	            					 // The address list replaces the contact's addresses in one
	            					 // call, after all entries are built.
	            					 c.jsSet_addresses(adrs);
	            				 }else if("organizations".equals(jsCKey)){
	            					 // Organizations follow the address pattern, with the name,
	            					 // department and title keys.
	            					 JSONArray jsOrganizations = (JSONArray)jsCValue;
	            					 List<ContactOrganization> orgs = new ArrayList<ContactOrganization>();
	            					 for(int m=0;m<jsOrganizations.length();m++){
	            						 JSONObject jsOrg =(JSONObject)jsOrganizations.get(m);
		            					 Iterator<?> jsOrgKeys = jsOrg.keys();
		            					 ContactOrganization org = (ContactOrganization) PluginUtils.newPluginObject(ImagContacts.this, ContactOrganization.class, ImagContacts.this);;
				            			 while( jsOrgKeys.hasNext() ){
		      		            			try{
		      		            				String jsOrgKey = ((String)jsOrgKeys.next()).toString();
		      		            				Object jsOrgValue = jsOrg.get(jsOrgKey);            			
		      		            				if("pref".equals(jsOrgKey)){
		      		            					org.jsSet_pref(Boolean.valueOf(String.valueOf(jsOrgValue)));
		      		            				}else if("type".equals(jsOrgKey)){
		      		            					org.jsSet_type(String.valueOf(jsOrgValue));
			            					 }else if("name".equals(jsOrgKey)){
			            						 org.jsSet_name(String.valueOf(jsOrgValue));
			            					 }else if("department".equals(jsOrgKey)){
			            						 org.jsSet_department(String.valueOf(jsOrgValue));
			            					 }else if("title".equals(jsOrgKey)){
			            						 org.jsSet_title(String.valueOf(jsOrgValue));
			            					 }
		      		            			}catch (JSONException e) {
												e.printStackTrace();
		      		            			}	
				            			 }
				            			 orgs.add(org);
	            					 }
	            					 // Set once, after every organization entry is read.
	            					 c.jsSet_organizations(orgs);
	            				 }
	            			 }else if(jsCValue instanceof String){
	            				 if("id".equals(jsCKey)){
	            					 c.jsSet_id(String.valueOf(jsCValue));
	            				 }else if("displayName".equals(jsCKey)){
	            					 c.jsSet_displayName(String.valueOf(jsCValue));
	            				 }else if("nickName".equals(jsCKey)){
	            					 c.jsSet_nickName(String.valueOf(jsCValue));
	            				 }else if("note".equals(jsCKey)){
	            					 c.jsSet_note(String.valueOf(jsCValue));
	            				 }else if("birthday".equals(jsCKey)){
	            					 c.jsSet_birthday(String.valueOf(jsCValue));
	            				 }
	            			 }
	            		 }
					} catch (JSONException e) {
						// This runs on the background thread, not the UI thread. The loop goes on
						// afterwards, so the error callback can fire once per failing contact
						// while the success callback still fires at the end.
						e.printStackTrace();
						error.call((JSPlugin) ImagContacts.this.getPlugin(), e.getMessage());
					}
            		
            		
            		// The contact is added whether or not the try above completed.
            		nativeArray.add(c);
            	}
				
				// The success callback is posted to the UI thread. The script receives the list
				// from there, not from the search thread.
				ImagContacts.this.activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						success.call((JSPlugin) ImagContacts.this.getPlugin(), nativeArray);
							
					}
				});       
            	// Pairs with the Context.enter at the start of run. It may run before the posted
            	// success callback has executed.
            	Context.exit();
            	
            }}).start();
	}
	

	/**
	 * Returns an empty Contact made through the same factory the search uses.
	 */
	public Contact jsFunction_createContact(){
		return (Contact) PluginUtils.newPluginObject(this, Contact.class, this);
	}
	/**
	 * Exposed to scripts as findContacts. It returns nothing; results come back through success,
	 * and JSON errors come back through error.
	 */
	public void jsFunction_findContacts(List<String> fields,JSFunction success,JSFunction error,ContactFindOptions optionsObject){
		getContacts(fields,success,error,optionsObject);
	}

}

/*
 * Holds a ContactAccessorSdk5 for the contacts plugin. init builds one from the activity only when
 * none has been set, so an accessor supplied earlier through setContactAccessor is kept.
 */
package com.telnevel.plugin.jsplugin.imagcontacts.jsobject;

import com.telnevel.plugin.JSPluginObject;
import com.telnevel.plugin.Plugin;
import com.telnevel.plugin.jsplugin.imagcontacts.contact.ContactAccessorSdk5;

public class Contacts extends JSPluginObject {



	/**
	 * Null until init or setContactAccessor assigns it.
	 */
	private ContactAccessorSdk5 contactAccessor;
	
	public ContactAccessorSdk5 getContactAccessor() {
		return contactAccessor;
	}

	@Override
	public Plugin getPlugin() {
		return this;
	}

	@Override
	public void init(Object[] args) {
		if (getContactAccessor() == null) {

				this.setContactAccessor(new ContactAccessorSdk5(activity));
			
		}
	}

	public void setContactAccessor(ContactAccessorSdk5 contactAccessor) {
		this.contactAccessor = contactAccessor;

	}
	
}

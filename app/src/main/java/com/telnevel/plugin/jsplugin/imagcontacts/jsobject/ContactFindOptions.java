/*
 * Carries search options for script code: a filter string defaulting to empty and a multiple flag
 * defaulting to true. Unlike the other contact objects, it keeps no JSON copy.
 */
package com.telnevel.plugin.jsplugin.imagcontacts.jsobject;

import android.util.Log;

import com.telnevel.plugin.JSPluginObject;
import com.telnevel.plugin.Plugin;

public class ContactFindOptions extends JSPluginObject {

	private String filter = "";
	private boolean multiple = true;
	
	
	@Override
	public Plugin getPlugin() {
		return this;
	}

	@Override
	public void init(Object[] args) {
		if (args == null) {
			return;
		}
		Log.i("imagContacts", "init: "+args.toString());
		// Argument counts other than 1 or 2 keep the defaults. A second argument is cast to
		// Boolean and unboxed, so a null or non-Boolean value throws.
		if (args.length == 1) { 
			this.filter = (String) args[0];
		} else if (args.length == 2) {
			this.filter = (String) args[0];
			this.multiple = (Boolean) args[1];
		}
	}

	public String jsGet_filter() {
		return filter;
	}

	public boolean jsGet_multiple() {
		return multiple;
	}

	public void jsSet_filter(String filter) {
		this.filter = filter;

	}

	public void jsSet_multiple(boolean multiple) {
		this.multiple = multiple;

	}

}

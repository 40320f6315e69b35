/*
 * Holds the settings for a file pick: a path, a raw Map and a Rhino Function to call on
 * completion. All three stay null until set, and the setters store the objects as given.
 */
package com.telnevel.main.model;

import org.mozilla.javascript.Function;

import java.util.Map;

public class FilePickerOptioins {
	private String path;
	private Function complete;
	private Map map;

	public Function getComplete() {
		return complete;
	}

	public Map getMap() {
		return map;
	}

	public String getPath() {
		return path;
	}

	public void setComplete(Function complete) {
		this.complete = complete;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public void setPath(String path) {
		this.path = path;
	}

}

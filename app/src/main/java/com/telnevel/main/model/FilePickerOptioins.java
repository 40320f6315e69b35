package com.telnevel.main.model;

import app.script.JsFunction;

import java.util.Map;

/**
 * File picker settings: target path, an untyped map of extra options, and the script function
 * stored as complete.
 */
public class FilePickerOptioins {
	private String path;
	private JsFunction complete;
	private Map map;

	public JsFunction getComplete() {
		return complete;
	}

	public Map getMap() {
		return map;
	}

	public String getPath() {
		return path;
	}

	public void setComplete(JsFunction complete) {
		this.complete = complete;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public void setPath(String path) {
		this.path = path;
	}

}

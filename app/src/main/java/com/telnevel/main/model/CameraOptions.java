/*
 * Holds a path and a raw Map for a camera capture request; both stay null until their setters run.
 */
package com.telnevel.main.model;

import java.util.Map;

public class CameraOptions {
	private String path;
	private Map map;

	public Map getMap() {
		return map;
	}

	public String getPath() {
		return path;
	}

	public void setMap(Map map) {
		this.map = map;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
}

/*
 * Holds a width and height parsed from strings. A failed parse prints the stack trace and keeps
 * the earlier value, which starts at zero.
 */
package com.telnevel.main.ui;

import android.content.Context;

import app.util.ColorUtils;

public class DimensionPair {
    private Context context;
    private int width;
	private int height;
	public DimensionPair(Context context2) {
	this.context=context2;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(String width) {
		try {
			this.width = ColorUtils.parseDimensionPx(context, width);
		} catch (NumberFormatException e) {
		 
			e.printStackTrace();
		}
	}
	public int getHeight() {
		return height;
	}
	/**
	 * Height is parsed without the context, and this setter catches any exception.
	 */
	public void setHeight(String height) {
		try {
			this.height = ColorUtils.parseDimensionDp(height);
		} catch (Exception e) {
		  e.printStackTrace();
		}
	}
}

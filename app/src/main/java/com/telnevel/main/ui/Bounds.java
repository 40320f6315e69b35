/*
 * Holds an integer rectangle as origin plus size, and tests overlap by turning both boxes into
 * android Rects.
 */
package com.telnevel.main.ui;

import android.graphics.Rect;

public class Bounds {
	public int x;
	public int y;
	public int width;
	public int height;
	
	public Bounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}
	
	public boolean intersects(Bounds other) {
		Rect r1 = new Rect(x,y, x + width, y + height);
		Rect r2 = new Rect(other.x,other.y, other.x + other.width, other.y + other.height);
		// Rect.intersect needs a strictly positive overlap, so boxes that only share an edge, or
		// that have zero size, give false.
		return r1.intersect(r2);
	}
}

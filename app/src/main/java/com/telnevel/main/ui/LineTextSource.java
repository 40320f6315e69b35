/*
 * Declares a source of text split into lines of items, with line widths and text lookup at a
 * point.
 */
package com.telnevel.main.ui;

import java.util.List;

public interface LineTextSource<T> {

	List<List<T>> getLines(int lineHeight);

	List<Integer> getLineWidths();

	void setLineItem(Object key, T value);

	String getTextAt(int x, int y);
}

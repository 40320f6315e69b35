/*
 * A ViewProvider that can also take XmlWidget children.
 */
package com.telnevel.main.ui;

public interface ChildContainer2 extends ViewProvider {
	void addChild(XmlWidget child);	
	
}

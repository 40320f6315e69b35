/*
 * Lets scripts manage a FlexContainer's children. add takes only an XmlWidget instance, while
 * contains and remove resolve their argument through page.$ first; when that yields no widget,
 * remove does nothing and contains returns false.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.XmlWidget;
import com.telnevel.main.ui.FlexContainer;

public class JsFlex extends FlexContainer {

	@Override
	public String getClassName() {
		return "Flex";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();

	}

	public void jsFunction_add(Object child) {
		if(child instanceof XmlWidget)
			addChild((XmlWidget) child);
		
	}

	public void jsFunction_clear() {
		removeAllChildren();
	}

	public boolean jsFunction_contains(Object child) {
		XmlWidget node = page.$(child);
		if (node instanceof XmlWidget) {
			return containsChild(node);
		} else {
			return false;
		}
	}

	public void jsFunction_remove(Object child) {
		XmlWidget node = page.$(child);
		if (node instanceof XmlWidget) {
			removeChild(node);
		} 
	}

}

/*
 * Exposes a PagerWidget of RefreshContainer pages to scripts. add, clear and remove edit the pages
 * list and then call refresh, while showContent and selectedIndex select a page by passing an
 * index string to setCurrentPage.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeArray;

import com.telnevel.main.ui.XmlWidget;
import com.telnevel.main.ui.RefreshContainer;
import com.telnevel.main.ui.PagerWidget;

import app.util.AppUtils;

public class JsContents extends PagerWidget {

	@Override
	public String getClassName() {
		return "Contents";
	}

	public void jsConstructor(Object config) {
		super.jsConstructor();
	}

	/**
	 * Other values are dropped without a refresh.
	 */
	public void jsFunction_add(Object content) {
		if (content instanceof RefreshContainer) {
			addPage((RefreshContainer) content);
			refresh();
		}
	}

	public void jsFunction_clear() {
		clearPages();
		refresh();
	}

	public void jsFunction_remove(Object indexOrContent) {
		// Numbers go through String.valueOf, so a Double 1.0 reaches AppUtils.parseInt as "1.0".
		// An index outside 0 to size-1 is ignored.
		if(indexOrContent instanceof Integer || indexOrContent instanceof Double ){
			int index = AppUtils.parseInt(String.valueOf(indexOrContent ));
			// index is an int, so this calls List.remove(int) and removes by position. The other
			// branch passes a widget and removes by object.
			if( index >=0 && index < pages.size() )
				pages.remove(index);
		} else {
			XmlWidget s = imag.$( indexOrContent);
			pages.remove(s);
		}
		refresh();
	}

	public void jsFunction_showContent(Object indexOrContent) {
		// a number selects by index, anything else is looked up as a page
		String index = "";
		// A Double 2.0 becomes "2.0" here, and that string is what setCurrentPage receives.
		if( indexOrContent instanceof Integer || indexOrContent instanceof Double ){
			index = String.valueOf(indexOrContent);
		} else {
			XmlWidget content = imag.$( indexOrContent);
			int i = -1;
			// Matches by reference; if the page is not in the list, the method returns without
			// changing the selection.
			for( int j = 0; j < pages.size(); j++ ){
				if( content == pages.get(j) ){
					i = j;
					break;
				}
			}
			if( i<=-1 ) return;
			index = String.valueOf(i);
		}
		setCurrentPage(index);
	}

	/**
	 * Builds a fresh array on each call, so editing it leaves pages untouched.
	 */
	public NativeArray jsGet_contents() {
		return new NativeArray(pages.toArray(new Object[]{}));
	}

	public Object jsGet_onchange() {
		return getCallback();
	}

	public boolean jsGet_scrollable() {
		return isScrollable();
	}

	public int jsGet_selectedIndex() {
		return findSelectedIndex();
	}

	public boolean jsGet_smoothScroll() {
		return isSmoothScroll();
	}

	public void jsSet_onchange(Object onchange) {
		setCallback(onchange);
	}

	public void jsSet_scrollable(Object scrollable) {
		setScrollable(String.valueOf(scrollable));
	}

	public void jsSet_selectedIndex(Object selectedIndex) {
		setCurrentPage(String.valueOf(selectedIndex));
	}

	public void jsSet_smoothScroll(Object smoothScroll) {
		setSmoothScroll(String.valueOf(smoothScroll));
	}

}

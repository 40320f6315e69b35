/*
 * Exposes a RefreshContainer as a script "Content" page, with refresh, scrolling and drag handlers
 * mapped onto the container. The top and bottom show and hide calls are aliases for starting and
 * finishing a refresh and for show and hide. The selected property controls which page of a parent
 * pager can scroll.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.RefreshContainer;
import com.telnevel.main.ui.PagerWidget;

public class JsContent extends RefreshContainer {

	@Override
	public String getClassName() {
		return "Content";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();

	}

	public void jsFunction_hideBottom() {
		hide();
	}

	/**
	 * hideTop and showTop are aliases that finish and start the refresh, respectively.
	 */
	public void jsFunction_hideTop() {
		jsFunction_refreshComplete();
	}

	public void jsFunction_refresh() {
		startRefresh();
	}

	public void jsFunction_refreshComplete() {
		finishRefresh();
	}

	public void jsFunction_scrollToBottom() {
		scrollToBottom();
	}

	public void jsFunction_scrollToTop() {
		scrollToTop();
	}

	public void jsFunction_showBottom() {
		show();
	}

	public void jsFunction_showTop() {
		jsFunction_refresh();
	}

	public boolean jsGet_draggable() {
		return isRefreshEnabled();
	}

	/**
	 * ondragdown and onrefresh share one handler slot, so assigning either replaces the other.
	 */
	public Object jsGet_ondragdown() {
		return getRefreshHandler();
	}

	public Object jsGet_ondragup() {
		return getDragUpHandler();
	}

	public Object jsGet_onrefresh() {
		return getRefreshHandler();
	}

	public Object jsGet_onscrollbottom() {
		return getScrollBottomHandler();
	}

	public Object jsGet_onscrolltop() {
		return getScrollTopHandler();
	}

	/**
	 * selected is read from the scroll-enabled flag, the same flag that jsSet_selected writes.
	 */
	public boolean jsGet_selected() {
		return isScrollEnabled();
	}

	public void jsSet_draggable(Object dragEnabled) {
		setRefreshEnabled(String.valueOf(dragEnabled));
	}

	public void jsSet_ondragdown(Object ondragdown) {
		setRefreshHandler(ondragdown);
	}

	public void jsSet_ondragup(Object ondragup) {
		setDragUpHandler(ondragup);
	}

	public void jsSet_onrefresh(Object onrefresh) {
		setRefreshHandler(onrefresh);
	}

	public void jsSet_onscrollbottom(Object onscrollbottom) {
		setScrollBottomHandler(onscrollbottom);
	}

	public void jsSet_onscrolltop(Object onscrolltop) {
		setScrollTopHandler(onscrolltop);
	}

	/**
	 * Inside a PagerWidget, every page is first set not to scroll, this one included. This page
	 * then takes the given value and the pager reselects its current page, so assigning false
	 * leaves no page scrollable. Outside a pager only this page's flag changes.
	 */
	public void jsSet_selected(Object selected) {
		// only one page of the parent pager stays selected
		if( parent instanceof PagerWidget ){
			PagerWidget cs = (PagerWidget)parent;
			for( RefreshContainer c : cs.getPages() ){
				c.setScrollEnabled(false);
			}
		}
		setScrollEnabledFromString( String.valueOf(selected));
		if( parent instanceof PagerWidget ){
			((PagerWidget)parent).selectCurrentPage();
		}
	}

}

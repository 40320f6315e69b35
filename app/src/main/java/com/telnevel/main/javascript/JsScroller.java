/*
 * Wraps a scroll container for scripts. Boolean-like settings are turned into strings for the
 * widget, and the four onscroll properties map onto the container's listeners.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ScrollContainer;

public class JsScroller extends ScrollContainer {

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	
	public boolean jsGet_bounces(){
		return this.isOverScrollEnabled();
	}
	
	/**
	 * The value is handed over as text, so a script's true arrives as the string "true".
	 */
	public void jsSet_bounces(Object bounces){
		this.setOverScrollEnabled(String.valueOf(bounces));
	}
	
	/**
	 * The names differ between the two sides: onscrollbottom is the fling listener, onscrollleft
	 * the drag listener, onscrollright the stop listener and onscrolltop the scroll listener.
	 */
	public Object jsGet_onscrollbottom(){
		return this.getFlingListener();
	}
	
	public void jsSet_onscrollbottom(Object l){
		this.setFlingListener(l);
	}

	public Object jsGet_onscrollleft(){
		return this.getDragListener();
	}
	
	public void jsSet_onscrollleft(Object l){
		this.setDragListener(l);
	}

	public Object jsGet_onscrollright(){
		return this.getStopListener();
	}
	
	public void jsSet_onscrollright(Object l){
		this.setStopListener(l);
	}

	public Object jsGet_onscrolltop(){
		return this.getScrollListener();
	}
	
	public void jsSet_onscrolltop(Object l){
		this.setScrollListener(l);
	}
	
	public String jsGet_direction(){
		return this.getScrollDirection();
	}
	
	public void jsSet_direction(Object direction){
	}
	
	public boolean jsGet_scrollbar(){
		return this.isScrollBarsEnabled();
	}
	
	public void jsSet_scrollbar(Object direction){
		this.setScrollBarsEnabled(String.valueOf(direction));
	}
	
	public boolean jsGet_scrollable(){
		return this.isScrollable();
	}
	
	public void jsSet_scrollable(Object direction){
		this.setScrollable(String.valueOf(direction));
	}
	
	@Override
	public String getClassName() {
		return "Scroller";
	}
	
}

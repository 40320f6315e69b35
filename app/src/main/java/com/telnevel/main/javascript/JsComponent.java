/*
 * Abstract base that exposes nine gesture handlers of a ClickableWidget as script properties:
 * click, double click, long click, rotate, scale and four swipe directions. Each setter passes the
 * given object straight to the matching base-class setter, and each getter returns what the
 * matching base-class getter reports, with no type check in this class.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.ClickableWidget;

public abstract class JsComponent extends ClickableWidget {

	@Override
	public void jsConstructor() {
		super.jsConstructor();

	}

	public Object jsGet_onclick() {
		return getOnclick();
	}

	public Object jsGet_ondoubleclick() {
		return getOndoubleclick();
	}

	public Object jsGet_onlongclick() {
		return getOnlongclick();
	}

	public Object jsGet_onrotate() {
		return getOnrotate();
	}

	public Object jsGet_onscale() {
		return getOnscale();
	}

	public Object jsGet_onswipedown() {
		return getOnswipedown();
	}

	public Object jsGet_onswipeleft() {
		return getOnswipeleft();
	}

	public Object jsGet_onswiperight() {
		return getOnswiperight();
	}

	public Object jsGet_onswipeup() {
		return getOnswipeup();
	}

	/**
	 * Nothing here checks that the value is a function; any handling of non-functions is left to
	 * ClickableWidget.
	 */
	public void jsSet_onclick(Object onclick) {
		setOnclick(onclick);
	}

	public void jsSet_ondoubleclick(Object ondoubleclick) {
		setOndoubleclick(ondoubleclick);
	}

	public void jsSet_onlongclick(Object onlongclick) {
		setOnlongclick(onlongclick);
	}

	public void jsSet_onrotate(Object onrotate) {
		setOnrotate(onrotate);
	}

	public void jsSet_onscale(Object onscale) {
		setOnscale(onscale);
	}

	public void jsSet_onswipedown(Object onswipedown) {
		setOnswipedown(onswipedown);
	}

	public void jsSet_onswipeleft(Object onswipeleft) {
		setOnswipeleft(onswipeleft);
	}

	public void jsSet_onswiperight(Object onswiperight) {
		setOnswiperight(onswiperight);
	}

	public void jsSet_onswipeup(Object onswipeup) {
		setOnswipeup(onswipeup);
	}

}

/*
 * Maps a BadgeButton's text, icon, link, badge and disabled state onto script properties. Every
 * setter passes its value through String.valueOf, so a Double 12.0 arrives as "12.0" and null as
 * "null".
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.BadgeButton;

import app.util.LanguageManager;

public class JsButton extends BadgeButton {

	@Override
	public String getClassName() {
		return "Button";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public String jsGet_badge() {
		return getBadge();
	}

	public boolean jsGet_disabled() {
		return isDisabled();
	}

	public String jsGet_href() {
		return getHref();
	}

	public String jsGet_icon() {
		return getIcon();
	}

	public String jsGet_iconPosition() {
		return getIconPosition();
	}

	public int jsGet_iconSpacing() {
		return getIconSpacing();
	}

	public String jsGet_target() {
		return getTarget();
	}

	public String jsGet_text() {
		return getText();
	}

	public void jsSet_badge(Object badge) {
		setBadge(String.valueOf(badge));
	}

	public void jsSet_disabled(Object disabled) {
		setDisabled(String.valueOf(disabled));
	}

	public void jsSet_href(Object href) {
		setHref(String.valueOf(href));
	}

	public void jsSet_icon(Object icon) {
		setIcon(String.valueOf(icon));
	}

	public void jsSet_iconPosition(Object iconPosition) {
		setIconPosition(String.valueOf(iconPosition));
	}

	/**
	 * The getter reports iconSpacing as an int, but the setter hands the base class a string and
	 * leaves parsing to setIconSpacing.
	 */
	public void jsSet_iconSpacing(Object iconSpacing) {
		setIconSpacing(String.valueOf(iconSpacing));
	}

	public void jsSet_target(Object target) {
		setTarget(String.valueOf(target));
	}

	/**
	 * The text is translated before it is stored, so jsGet_text returns the translated form, not
	 * the raw argument.
	 */
	public void jsSet_text(Object text) {
		setText( LanguageManager.getInstance().translate( String.valueOf( text)) );
	}

}

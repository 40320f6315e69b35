/*
 * Places a side menu behind the page content and lets script set its touch mode, size and open and
 * close handlers. The menu is built in jsConstructor, so every setter and action that reaches the
 * menu needs that call first. Applying a style reads its offset and width properties. The left,
 * right and rear menu containers are only stored and returned here.
 */
package com.telnevel.main.ui;

import android.view.View;

import com.telnevel.main.javascript.JsWidget;

import menu.SideMenu;

import org.apache.commons.lang.StringUtils;

import res.R;
import app.util.AppUtils;
import app.util.ColorUtils;
import app.util.JsBridgeHelper;

/**
 * Wraps a SideMenu view registered in initSlidingMenu as both opened and closed listener. Its
 * onOpened() runs the onopen handler and onClosed() runs onclose.
 */
public class SlidingMenuWidget extends JsWidget implements
		SideMenu.OnClosedListener, SideMenu.OnOpenedListener {

	private MenuContainer leftMenu;
	private MenuContainer rightMenu;
	private MenuContainer rearMenu;
	private SideMenu slidingMenu;
	private Object onCloseHandler, onOpenHandler;
	private String touchMode;

	private void applyOffset(CssStyle style) {
		// Skipped when no offset is given, so the 60dp offset from initSlidingMenu stays.
		if (style == null || StringUtils.isEmpty(style.getProperty("offset")))
			return;
		// 60 is passed as the fallback to parseDimensionOr.
		int menuWidth = ColorUtils.parseDimensionOr(context,
				style.getProperty("offset"), 60);
		slidingMenu.setBehindOffset(menuWidth);
	}

	private void applyWidth(CssStyle style) {
		// Without a width property the menu's behind width is left alone. Otherwise the parsed
		// width, with 200 as the fallback, is applied.
		if (style == null || StringUtils.isEmpty(style.getProperty("width")))
			return;
		int menuWidth = ColorUtils.parseDimensionOr(context,
				style.getProperty("width"), 200);
		slidingMenu.setBehindWidth(menuWidth);
	}

	private void initSlidingMenu() {
		slidingMenu = new SideMenu(activity);
		// Touch mode 1 is the starting mode, the same one setTouchMode picks for any other value.
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setFadeDegree(0.35f);
		// The default offset is 60dp converted to pixels for this screen.
		slidingMenu.setBehindOffset(AppUtils.dpToPxInt(context, 60));
		slidingMenu.setOnOpenedListener(this);
		slidingMenu.setOnClosedListener(this);
	}

	@Override
	public void onClosed() {
		JsBridgeHelper.callFunction(this, "onclose", onCloseHandler, new Object[0]);
	}

	public void setLeftMenu(MenuContainer leftMenu) {
		this.leftMenu = leftMenu;
	}

	public void setOnOpenHandler(Object onOpenHandler) {
		this.onOpenHandler = onOpenHandler;
	}

	public void setTouchMode(String touchMode) {
		this.touchMode = touchMode;
		// none maps to mode 2, edge to mode 0, and anything else, null included, to mode 1;
		// matching ignores case.
		if ("none".equalsIgnoreCase(this.touchMode)) {
			slidingMenu.setTouchModeAbove(2);
		} else if ("edge".equalsIgnoreCase(this.touchMode)) {
			slidingMenu.setTouchModeAbove(0);

		} else {
			slidingMenu.setTouchModeAbove(1);
		}

	}

	@Override
	public void onOpened() {
		JsBridgeHelper.callFunction(this, "onopen", onOpenHandler, new Object[0]);
	}

	public void setOnCloseHandler(Object onCloseHandler) {
		this.onCloseHandler = onCloseHandler;
	}

	public void setRightMenu(MenuContainer rightMenu) {
		this.rightMenu = rightMenu;
	}

	public SideMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setRearMenu(MenuContainer rearMenu) {
		this.rearMenu = rearMenu;
	}

	public MenuContainer getLeftMenu() {
		return leftMenu;
	}

	public MenuContainer getRightMenu() {
		return rightMenu;
	}

	public MenuContainer getRearMenu() {
		return rearMenu;
	}

	public String getTouchMode() {
		return touchMode;
	}

	@Override
	protected void setWidgetStyle(CssStyle style) {
		applyOffset(style);
		applyWidth(style);

	}

	public void closeMenu() {
		slidingMenu.closeMenu();
	}

	public void openRightMenu() {
		slidingMenu.showSecondaryMenu();
	}

	/**
	 * Does the same as closeMenu.
	 */
	public void closeMenuFromBack() {
		slidingMenu.closeMenu();
	}

	public Object getOnOpenHandler() {
		return onOpenHandler;
	}

	public Object getOnCloseHandler() {
		return onCloseHandler;
	}

	@Override
	public View getView() {
		return slidingMenu;
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
		initSlidingMenu();

	}

}

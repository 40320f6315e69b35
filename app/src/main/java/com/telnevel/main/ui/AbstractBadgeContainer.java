/*
 * A title, a visibility flag, a badge text and two script handlers are held here, and the view is
 * the superclass container, centred and sized to fill its parent. applyBadgeText keeps the text
 * and, once setBadgeView has attached a BadgeTextView, hides the badge, shows it as text or turns
 * it into a dot. Before that only the text is stored. invokeOnclick and invokeOnchange pass the
 * stored handlers to JsBridgeHelper with this container as the target. getView and getLayout both
 * return that container, which setWidgetStyle styles from CSS.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.apache.commons.lang.StringUtils;

import app.util.ColorUtils;
import app.util.JsBridgeHelper;
import app.util.AppUtils;
import com.telnevel.main.javascript.JsAbstractContainer;
import com.telnevel.main.view.BadgeTextView;

public abstract class AbstractBadgeContainer extends JsAbstractContainer { 
	
	private String title,badgeText;
	private Object onchange;
	private boolean visible;
	private Object onclick; 
	private MaterialTabBar tabBar;
	private BadgeTextView badgeView;
	public AbstractBadgeContainer()
	{
	}
	
	
	public void setTabBar(MaterialTabBar tabBar) {
		this.tabBar = tabBar;
	}

	public void setBadgeView(BadgeTextView badgeView) {
		this.badgeView = badgeView;
	}

	public void setOnchange(Object onchange) {
		this.onchange=onchange;
	}
	public void setTitle(String title) {
		this.title=title;
	}
	/**
	 * Only "true", in any letter case, gives true. Null or any other text gives false.
	 */
	public void setVisible(String visibleString) { 
		this.visible =Boolean.parseBoolean(visibleString);
	}

	
	public MaterialTabBar getTabBar() {
		return tabBar;
	}
	
	/**
	 * badgeText is stored even with no view attached, so getBadgeText returns the last value
	 * either way. The view changes only if setBadgeView already ran.
	 */
	public void applyBadgeText(String text)
	{
		this.badgeText=text;
		if(badgeView!=null)
		{ 
			// No text hides the badge
			badgeView.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
			// "dot" shows a small red dot instead of a text badge
			if("dot".equals(text))
			{
				badgeView.setText(""); 
				badgeView.setBadgeBackground(11, Color.parseColor("#d3321b"));
				// The dot is a fixed 9dp square, converted to pixels for the current screen
				// density.
				badgeView.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dpToPxInt(context, 9), AppUtils.dpToPxInt(context, 9)));
			}
			else
			badgeView.setText(text,null);
		}
	}
	
	@Override
	protected View createComponentView() {
		
		LinearLayout LinearLayout = createContainer();
		LinearLayout.setGravity(Gravity.CENTER);
		// -1 is MATCH_PARENT for both width and height.
		LinearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		
		return LinearLayout;
	}

	public String getTitle() {
		return title;
	}
	
	public boolean isVisible() { 
		return visible;
	}
	
	public void invokeOnclick()
	{
		JsBridgeHelper.fireClick(this, this.onclick);
	}
	public void invokeOnchange() {
		JsBridgeHelper.callFunction(this, "onchange",this.onchange, new Object[0]);
	}
	@Override
	public Object getOnclick() {
		return onclick;
	}
	@Override
	public View getView() {
		return this.container;
	}
	
	public LinearLayout getLayout() {
		return this.container;
	}

	public BadgeTextView getBadgeView() {
		return badgeView;
	}

	public String getBadgeText() {
		return badgeText;
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}
	@Override
	public void setOnclick(Object onclick2) {
		this.onclick =onclick2;
	}
	
	/**
	 * Background, view, border, gravity and padding styles are applied to the container in that
	 * order.
	 */
	@Override
	protected void setWidgetStyle(CssStyle css) {
		ColorUtils.applyBackgroundStyle(container, css);
		ColorUtils.applyViewStyle((View) container, css);
		ColorUtils.applyBorderStyle(container, css);
		ColorUtils.applyGravityStyle(container, css);
		ColorUtils.applyPaddingStyle(container, css);
	}

	
}

package com.telnevel.main.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import org.apache.commons.lang.StringUtils;

import app.util.ErrorDialogs;
import app.util.ColorUtils;

public class ClickableLinearContainer extends ChildContainer{
	private LinearLayout clickLayout;
	private String onclickScript;

	/**
	 * Each call creates a new layout and replaces clickLayout. It runs from both
	 * createComponentView and jsConstructor. The children go in clickLayout, so it is also the
	 * container that removeChild and removeAllChildren take them from.
	 */
	private void buildContainer() {
		clickLayout=new LinearLayout(context);
		container=clickLayout;
		clickLayout.setGravity(Gravity.CENTER);
		clickLayout.setOrientation(LinearLayout.VERTICAL);
		clickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fireOnclick();
			}
		});
		
	}
	@Override
	public void addChild(XmlWidget child) {
		// Null children are ignored. clickLayout must already exist.
		if(child!=null)
		{
			// Badge text children get black, 16-size, centred text defaults. Every child gets 2 3
			// 2 3 padding.
			if(child instanceof BadgeTextComponent )
			{ 
				child.setDefaultCss("color", "black");
				child.setDefaultCss("font-size", "16");
				child.setDefaultCss("text-align", "center");
			}
			child.setDefaultCss("padding", "2 3 2 3");
			children.add(child);
			child.setParent(this);
			clickLayout.addView(child.getView(), new LinearLayout.LayoutParams(-2, -2));
		}
	}
	public void setOnclickScript(String onclickScript) {
		this.onclickScript = onclickScript;
	}
	
	/**
	 * A null or empty script does nothing. Script errors go to ErrorDialogs instead of
	 * propagating.
	 */
	protected void fireOnclick()
	{
		if(StringUtils.isNotEmpty(onclickScript))
		{
			try {
				jsContext.evaluateString(this,onclickScript, "onclick", 0, null);
			} catch (Exception e) {
				ErrorDialogs.handleException(page, e);
			}
		}
	}
	
	@Override
	protected View createComponentView() {
		buildContainer();
		return clickLayout;
	}

	@Override
	public View getView() {
		return this.clickLayout;
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
		buildContainer();
	}

	@Override
	protected void setWidgetStyle(CssStyle css) {
		ColorUtils.applyBackgroundStyle(clickLayout, css);
		ColorUtils.applyViewStyle((View) clickLayout, css);
		ColorUtils.applyBorderStyle(clickLayout, css);
		ColorUtils.applyPaddingStyle(clickLayout, css);
		
	}
	
	

}

/*
 * One bottom tab: an inflated tab button (icon, label and badge) plus the LayoutWidget page shown
 * when the tab is active. jsConstructor must run before the setters, because initViews creates the
 * label, icon and badge and reads the shared TabsWidget from the page. A click clears the selected
 * flag on every tab in that TabsWidget, marks this one, asks TabsWidget to move its pager, and
 * then fires the click script. CSS sets the tab background from tab-* properties and stores normal
 * and selected label colors that callers read through the getters.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.main.javascript.JsWidget;
import app.util.AppUtils;
import app.util.JsBridgeHelper;
import app.util.ColorUtils;
import com.telnevel.main.view.BadgeTextView;
import com.telnevel.main.view.TabContentView;
import com.telnevel.main.view.TabFrameLayout;
import com.telnevel.main.view.TabIconView;

import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import res.R;

public class TabItem extends JsWidget {
	private TabsWidget tabs;
	private LayoutWidget tabPage;
	private TabContentView tabContent;

	private TextView label;
	private TabIconView iconView;
	private BadgeTextView badge;
	
	private boolean selected;
	private Object onChangeHandler;
	private Object clickTarget;
	private LinearLayout tabView;
	
	private String iconSpec;
	private int selectedColor;
	private int normalColor;
	private TabFrameLayout frameLayout;

	/**
	 * Maps tab-background, tab-corner-radius and tab-border onto plain background properties in a
	 * new style, leaving out blank ones, so only the tab button gets them and the label's own
	 * background is untouched.
	 */
	private void applyTabBackground(CssStyle style) {
		CssStyle tabStyle = new CssStyle();
		if (StringUtils.isNotBlank(style.getProperty("tab-background")))
			tabStyle.setProperty("background", style.getProperty("tab-background"));
		if(StringUtils.isNotBlank(style.getProperty("tab-corner-radius")))
			tabStyle.setProperty("corner-radius", style.getProperty("tab-corner-radius"));
		if(StringUtils.isNotBlank(style.getProperty("tab-border")))
			tabStyle.setProperty("border", style.getProperty("tab-border"));
		
		ColorUtils.applyBackground((View) tabView, tabStyle);
	}



	/**
	 * label-color wins over color. A value like "#888,#F00" sets normal to #888 and selected to
	 * #F00, and a single value sets both. When neither is given, or parsing fails, the previous
	 * colors stay, which starts as the resource defaults.
	 */
	private void applyLabelColors(CssStyle style) {
		String normalLabelColor = style.getProperty("color");
		String selectedLabelColor = style.getProperty("label-color");
		if (!StringUtils.isNotEmpty(selectedLabelColor)) {
			selectedLabelColor = normalLabelColor;
		}
		if (StringUtils.isNotEmpty(selectedLabelColor)) {
			StringTokenizer colorTokens = new StringTokenizer(selectedLabelColor,
					",");
			String normalColor = colorTokens.hasMoreTokens() ? colorTokens
					.nextToken() : null;
			String selectedColor = colorTokens.hasMoreTokens() ? colorTokens
					.nextToken() : null;
			if (StringUtils.isEmpty(selectedColor)) {
				this.normalColor = ColorUtils.parseColor(
						selectedLabelColor, this.normalColor);
				this.selectedColor = ColorUtils.parseColor(
						selectedLabelColor, this.selectedColor);
			} else {
				this.normalColor = ColorUtils.parseColor(
						normalColor, this.normalColor);
				this.selectedColor = ColorUtils.parseColor(
						selectedColor, this.selectedColor);
			}
		}

	}
	/**
	 * page must already have its TabsWidget, because the click handler and the badge setup depend
	 * on views created here.
	 */
	private void initViews() {
		tabs = page.getTabs();
		
		
		tabContent = new TabContentView(this);
		tabView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.tab_item_bottom, null);
		tabView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TabsWidget tabsWidget = tabs;
				TabItem selectedTab = tabsWidget.getSelectedTab();
				// setTransformColor(false) is called only when the click moves selection away from
				// the current tab.
				if (selectedTab != TabItem.this) {
					tabs.getTabsLayout().setTransformColor(false);
				}
				List<TabItem> tabs = tabsWidget.getTabs();
				
				for (TabItem tab:tabs) {
					tab.setSelected(false);
				} 
				// After all flags are cleared and this one is set, reselectCurrent finds this
				// index through getSelectedIndex and moves the pager to it.
				setSelected(true);
				tabsWidget.reselectCurrent();
				JsBridgeHelper.fireClick(TabItem.this, clickTarget);
			}
		});
		
		label = (TextView) tabView
				.findViewById(R.id.tab_item_text);
		iconView = (TabIconView) tabView
				.findViewById(R.id.tab_item_icon);
		
		// Resource colors are the defaults that applyLabelColors replaces.
		normalColor = context.getResources().getColor(R.color.tab_textcolor_normal);
		selectedColor = context.getResources().getColor(R.color.tab_textcolor_selected);
		
		frameLayout = (TabFrameLayout) tabView.findViewById(R.id.tab_frame);
		badge = new BadgeTextView(context);
		// The badge starts hidden and sits on the icon until setBadge gives it text.
		badge.setVisibility(View.INVISIBLE);
		badge.setTextSize(11);
		badge.setBadgeMargin(0, 0, 5, 0);
		badge.attachToTarget(iconView);
		applyDefaults();
	}
	
	private void applyDefaults() {
		setDefaultCss("background", "#E7E7E7");
	}
	

	public TabContentView getContent() {
		return tabContent;
	}
	

	public void setPage(LayoutWidget page) {
		this.tabPage = page;
	}
	
	public void setClickTarget(Object clickTarget) {
		this.clickTarget = clickTarget;
	}
	
	/**
	 * parseBoolean makes only "true" in any case true; null and any other text give false.
	 */
	public void setSelected(String selected) {
		this.selected = Boolean.parseBoolean(selected);
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setOnChangeHandler(Object onChangeHandler) {
		this.onChangeHandler = onChangeHandler;
	}

	public void setText(String text) {
		label.setText(text);
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public TextView getLabel() {
		return label;
	}
	
	
	/**
	 * With "a.png, b.png" the selected image loads only after the normal one has finished, and the
	 * icon view is updated once both are ready. Tokens after the second are ignored. A single spec
	 * is used for both states.
	 */
	public void setIcon(final String spec) {
		iconSpec = spec;
		if (StringUtils.isNotEmpty(spec)) {
			StringTokenizer iconTokens = new StringTokenizer(spec,
					",");
			if (iconTokens.countTokens() > 1) { // normal icon, selected icon
				final String normalIconSpec = iconTokens.nextToken().trim();
				final String selectedIconSpec = iconTokens.nextToken().trim();
				AppUtils.loadImageAsync(context, normalIconSpec, 
						new AppUtils.LoadCallback() {
							@Override
							public void onLoad(final Drawable drawable) {
								AppUtils.loadImageAsync(context, selectedIconSpec, 
										new AppUtils.LoadCallback() {
											@Override
											public void onLoad(Drawable selectedDrawable) {
												iconView.setBitmaps( 
														AppUtils.drawableToBitmap(
														drawable),  AppUtils.drawableToBitmap(selectedDrawable));
												
											}
										});
							}
						});
			} else { // use one icon for both the selected and the normal state
				AppUtils.loadImageAsync(context, spec, 
						new AppUtils.LoadCallback() {
							@Override
							public void onLoad(Drawable drawable) {
								iconView.setBitmaps( 
										AppUtils.drawableToBitmap(
										drawable),  AppUtils.drawableToBitmap(drawable));
							}
						});
				
				
			}
		}
		
	}
	
	public String getText() {
		return String.valueOf(label.getText());
	}
	
	/**
	 * "dot" shows an empty badge at a fixed 9dp square; other text shows a badge that wraps its
	 * content. Empty or null only hides it, so getBadgeText still returns the old text.
	 */
	public void setBadge(String text) {
		if (StringUtils.isNotEmpty(text)) {
			if ("dot".equals(text)) {
				badge.setText("");
				badge.setBadgeBackground(11, Color.parseColor("#d3321b"));
				badge.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dpToPxInt(context, 9), AppUtils.dpToPxInt(context, 9)));
				frameLayout.setDot(true);
			} else {
				badge.setText(text);
				badge.setBadgeBackground(9, Color.parseColor("#d3321b"));
				badge.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				frameLayout.setDot(false);
			}
			
			badge.setVisibility(View.VISIBLE);
			frameLayout.invalidate();
		} else {
			badge.setVisibility(View.INVISIBLE);
		}
	}
	
	public TabIconView getIconView() {
		return iconView;
	}
	
	public String getIcon() {
		return iconSpec;
	}
	
	public String getBadgeText() {
		return String.valueOf(badge.getText());
	}
	
	/**
	 * Returns the page's view, not the tab button, so setPage must be called before this is used.
	 */
	@Override
	public View getView() {
		return tabPage.getView();
	}
	
	public Object getClickTarget() {
		return clickTarget;
	}
	
	public Object getOnChangeHandler() {
		return onChangeHandler;
	}
	
	public LayoutWidget getTabPage() {
		return tabPage;
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
		initViews();
	}

	public LinearLayout getTabView() {
		return tabView;
	}
	
	public int getSelectedColor() {
		return this.selectedColor;
	}
	
	public int getNormalColor() {
		return this.normalColor;
	}
	
	/**
	 * Lets TabsWidget apply the stored style again after its layout exists.
	 */
	public void applyStyle() {
		if (style != null) {
			setWidgetStyle(style);
		}
	}
	
	@Override
	protected void setWidgetStyle(CssStyle style) {
		if (style != null) {
			applyTabBackground(style);
			applyLabelColors(style);

			ColorUtils.applySize(this.label, style);
			ColorUtils.applyPadding(this.label, style);
			ColorUtils.applyFont(this.label, style);
			ColorUtils.applyTextAlign(this.label, style);
		}
	}

}

/*
 * Hosts a tab strip and a ViewPager, inflated together by createComponentView, with the tab models
 * held in tabItems; the TabsPagerAdapter receives this bar. Adding, removing or clearing tabs
 * changes that list and then notifies both views once an adapter exists. loadTabs either hands
 * itself to the page as a binding while deferred is set, or attaches the adapter and selects a
 * tab. createComponentView must run before any tab change or setViewPager, since those read
 * viewPager and tabs.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.util.AppUtils;
import app.util.ColorUtils;

import io.karim.MaterialTabs;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import res.R;

public class MaterialTabBar extends ClickableWidget {
	private ViewPager viewPager;
	private MaterialTabs tabs;
	/**
	 * Starts true, so loadTabs only registers a page binding until setDeferred receives a
	 * non-empty value other than "true".
	 */
	private boolean deferred = true;
	private List<AbstractBadgeContainer> tabItems = new ArrayList<AbstractBadgeContainer>();

	public MaterialTabBar() {
	}

	public void addTab(AbstractBadgeContainer tabItem) {
		tabItems.add(tabItem);
		tabItem.setTabBar(this);
		// The adapter is attached only by a non-deferred loadTabs; before that, only the list
		// changes.
		if (viewPager.getAdapter() != null) {
			viewPager.getAdapter().notifyDataSetChanged();
			tabs.notifyDataSetChanged();
		}
	}

	public void clearTabs() {
		tabItems.clear();
		if (viewPager.getAdapter() != null) {
			viewPager.getAdapter().notifyDataSetChanged();
			tabs.notifyDataSetChanged();
		}
	}

	@Override
	protected View createComponentView() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(this.context)
				.inflate(R.layout.material_tabs, null);
		this.tabs = (MaterialTabs) view.findViewById(R.id.material_tabs);
		this.tabs.setTabBar(this);
		this.viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		// Replaces the pager's inflated layout params with full width and a height of 0.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		viewPager.setLayoutParams(params);

		this.tabs.setTextColorSelected(Color.parseColor("#2873C2"));
		this.tabs.setTextColorUnselected(Color.parseColor("#636363"));
		this.tabs.setIndicatorColor(Color.parseColor("#3E86D7"));
		// 2 dp converted to pixels for the current display density.
		this.tabs.setIndicatorHeight(AppUtils.dpToPxInt(this.context, 2));
		this.tabs.setBackgroundColor(Color.parseColor("#EFEFF4"));
		return view;
	}

	public AbstractBadgeContainer getTabItem(int index) {
		if (index >= 0 && index < tabItems.size()) {
			return tabItems.get(index);
		}
		return null;
	}

	/**
	 * Returns the live list; changes made through it skip the adapter and strip notifications that
	 * addTab and removeTab send.
	 */
	public List<AbstractBadgeContainer> getTabs() {
		return this.tabItems;
	}

	public void loadTabs() {
		// The cast runs in both branches, so the page's activity must be a FragmentActivity even
		// when loading is deferred.
		FragmentActivity activity = (FragmentActivity) this.page.getActivity();
		if (this.deferred) {
			// The binding is registered only while the page reports no tabs.
			if (this.page.getTabs() == null) {
				this.page.addBinding(this);
			}
		} else {
			viewPager.setAdapter(new com.telnevel.main.view.TabsPagerAdapter(activity.getSupportFragmentManager(), this));
			tabs.setViewPager(viewPager);
			selectActiveTab();
		}
	}

	public void removeTab(AbstractBadgeContainer tabItem) {
		tabItems.remove(tabItem);
		if (viewPager.getAdapter() != null) {
			viewPager.getAdapter().notifyDataSetChanged();
			tabs.notifyDataSetChanged();
		}
	}

	/**
	 * Picks the last tab whose isVisible() is true. With visibility [true, false, true] the pager
	 * moves to index 2; with none visible it falls back to 0.
	 */
	public void selectActiveTab() {
		int selectedIndex = 0;
		for (int i = 0; i < tabItems.size(); i++) {
			if (this.tabItems.get(i).isVisible()) {
				selectedIndex = i;
			}
		}
		viewPager.setCurrentItem(selectedIndex);
	}

	public void setDeferred(String val) {
		if (StringUtils.isNotEmpty(val)) {
			// Case is ignored, so "TRUE" keeps deferral on, while "yes" or "false" turns it off. A
			// null or empty value keeps the current setting.
			this.deferred = StringUtils.equalsIgnoreCase(val, "true") ? true : false;
		}
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// Needs tabs, which createComponentView assigns.
		tabs.setViewPager(viewPager);
	}

	@Override
	protected void setComponentStyle(CssStyle cssStyle) {
		ColorUtils.applyViewStyle((View) this.tabs, cssStyle);

		// Unlike indicator-color and indicator-height, label-color parse errors are caught and
		// logged. If only the second color fails to parse, the first is already applied.
		String val = cssStyle.getProperty("label-color");
		if (StringUtils.isNotEmpty(val)) {
			try {
				// "unselected,selected" or a single color for both
				StringTokenizer st = new StringTokenizer(val, ",");
				String unselectedColor = null;
				String selectedColor = null;
				if (st.hasMoreTokens()) {
					unselectedColor = st.nextToken();
				}

				if (st.hasMoreTokens()) {
					selectedColor = st.nextToken();
				}

				// With one token, e.g. "#FF0000", there is no selected color, so the whole value
				// colors both states; "#111111,#222222" gives unselected #111111 and selected
				// #222222.
				if (StringUtils.isEmpty(selectedColor)) {
					this.tabs.setTextColorUnselected(ColorUtils.parseColor(val));
					this.tabs.setTextColorSelected(ColorUtils.parseColor(val));
				} else {
					this.tabs.setTextColorUnselected(ColorUtils.parseColor(unselectedColor));
					this.tabs.setTextColorSelected(ColorUtils.parseColor(selectedColor));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		val = cssStyle.getProperty("indicator-color");
		if (StringUtils.isNotEmpty(val)) {
			this.tabs.setIndicatorColor(ColorUtils.parseColor(val));
		}

		val = cssStyle.getProperty("indicator-height");
		if (StringUtils.isNotEmpty(val)) {
			this.tabs.setIndicatorHeight(ColorUtils.parseDimension(this.context, val));
		}
	}
}

/*
 * Keeps an ordered list of TabItems whose positions match the pages of a ViewPager hosted by a
 * TabsFragment that jsConstructor creates. Selection is held as a flag on each TabItem: selectTab
 * sets the flags and moves the pager, and getSelectedIndex reads them back. Once a TabsLayout is
 * attached, each page change calls the widget's onchange script and then the handler of the tab at
 * the new position. Styles reach the TabsLayout only after it has been set.
 */
package com.telnevel.main.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.telnevel.main.javascript.JsWidget;
import app.util.JsBridgeHelper;
import app.util.ColorUtils;
import com.telnevel.main.view.TabsFragment;
import com.telnevel.main.view.TabsLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import app.util.AppUtils;

public class TabsWidget extends JsWidget {
	/**
	 * Index in this list is the pager position used by getTab, selectTab and onPageSelected.
	 */
	private List<TabItem> tabs = new ArrayList<TabItem>();
	private TabsFragment view;
	private Object onChangeTarget;
	private boolean animated = true;
	private boolean smoothScroll = true;
	private TabsLayout tabsLayout;
	
	/**
	 * Out-of-range indexes are ignored and leave every flag as it was.
	 */
	private void updateSelection(int index) {
		if (index >= 0 && index < tabs.size()) {
			for (int i = 0; i < tabs.size(); i++) {
				TabItem tab = tabs.get(i);
				if (i == index) {
					tab.setSelected(true);
				} else {
					tab.setSelected(false);
				}
			}
			
		}
	
	}
	private void initView() {
		view = new TabsFragment(this);
	}
	
	public TabItem getTab(int index) {
		return getTabs().get(index);
	}

	public TabsFragment getHost() {
		return view;
	}
	
	public void addTab(TabItem tab) {
			tabs.add(tab);
	}
	
	/**
	 * The page listener only fires scripts; it does not update the selected flags.
	 */
	public void setTabsLayout(TabsLayout tabsLayout) {
		this.tabsLayout = tabsLayout;
		tabsLayout.setTab(this);
		tabsLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				Object target = TabsWidget.this.onChangeTarget;
				
				JsBridgeHelper.callFunction(TabsWidget.this, "onchange", target, new Object[0]);
				TabItem tab = getTabs().get(position);
				JsBridgeHelper.callFunction(tab, "onchange", tab.getOnChangeHandler(), new Object[0]);
			}
		});
	}
	
	public void setOnChangeTarget(Object target) {
		this.onChangeTarget = target;
	}
	
	public void setAnimated(String animated ) {
		// Empty or null means true; otherwise only "true" in any case counts.
		this.animated = StringUtils.isNotEmpty(animated) ? Boolean.parseBoolean(animated) : true;	
	}

	public ViewPager getPager() {
		return view.getViewPager();
	}
	
	public void removeTab(TabItem tab) {
	
			tabs.remove(tab);
		
	}
	
	public void setSmoothScroll(String smoothScroll) {
		this.smoothScroll = StringUtils.isNotEmpty(smoothScroll) ? Boolean.parseBoolean(smoothScroll) : true;
	}
	
	/**
	 * Non-empty text that falls outside the tab range is ignored. The pager moves only when the
	 * target differs from its current page; before the pager exists only the flags change, and
	 * TabsFragment reselects them once it is made.
	 */
	public void selectTab(String index) {
		if (StringUtils.isNotEmpty(index)) {
				int intIndex = AppUtils.parseInt(index);
				if (intIndex >= 0 && intIndex < tabs.size()) {
					updateSelection(intIndex);
					ViewPager pager = getPager();
					if (pager != null && intIndex != pager.getCurrentItem()) {
					pager.setCurrentItem(intIndex,smoothScroll);
					}
				}
		}
	}
	
	public boolean isAnimated() {
		return animated;
	}
	
	public boolean isSmoothScroll() {
		return smoothScroll;
	}
	
	/**
	 * If more than one tab is flagged, the last one wins. With none flagged, or no tabs at all,
	 * the result is 0, so getSelectedTab returns null only when the list is empty.
	 */
	public int getSelectedIndex() {
		int selectedIndex = 0;
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).isSelected()) {
				selectedIndex = i;
			}
		}
		return selectedIndex;
	}
	
	public TabItem getSelectedTab() {
		int selectedIndex = getSelectedIndex();
		if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
			return tabs.get(selectedIndex);
		} else {
			return null;
		}
	}
	
	/**
	 * Passes the flagged index back through selectTab, so the pager follows the flags.
	 */
	public void reselectCurrent() {
		this.selectTab(String.valueOf(getSelectedIndex()));
	}
	
	@Override
	public View getView() {
		return view.getView();
	}
	
	/**
	 * Needs both the pager and its adapter to exist, and tells the adapter after the pager has
	 * been moved.
	 */
	public void refresh() {
		reselectCurrent();
		getPager().getAdapter().notifyDataSetChanged();
	}
	
	public void clearTabs() {
		this.tabs.clear();
	}
	
	public List<TabItem> getTabs() {
		return tabs;
	}
	
	@Override
	public void jsConstructor() {
		super.jsConstructor();
		initView();
	}
	
	public TabsLayout getTabsLayout() {
		return this.tabsLayout;
	}

	/**
	 * Applies the widget's own style, then each tab's stored style, in list order.
	 */
	public void applyStyles() {
		setWidgetStyle(style);
		for (TabItem tab : tabs) {
			tab.applyStyle();
		}
	}
	
	@Override
	protected void setWidgetStyle(CssStyle style) {
		// Without a TabsLayout nothing is applied, so applyStyles must run again once one is set.
		if (this.tabsLayout != null && style != null) {
			ColorUtils.applySize(tabsLayout, style);
			ColorUtils.applyPadding(tabsLayout, style);
			ColorUtils.applyBackground((View) tabsLayout, style);
		}
	}


}

/*
 * Fragment for one tab that returns the tab's existing view instead of inflating one. On the way,
 * it connects the tab page's footer pager to a PagerAdapter that uses this fragment's child
 * fragment manager.
 */
package com.telnevel.main.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnevel.main.ui.PagerWidget;
import com.telnevel.main.ui.TabItem;

/**
 * The fragment of one tab: it shows the view of the tab's page.
 */
@SuppressLint("ValidFragment")
public class TabContentView extends Fragment
{
	private TabItem tabItem;

	public TabContentView(TabItem tabItem)
	{
		this.tabItem = tabItem;
	}

	public TabItem getTabItem()
	{
		return tabItem;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The page view is kept across view recreation and detached from its previous parent,
		// because a View can have only one parent.
		View view = tabItem.getView();
		// The tab page's contents are child fragments of this one.
		PagerWidget contents = tabItem.getTabPage().getFooter();
		// The adapter is set only once, so later view recreations reuse it instead of building a
		// second set of fragments.
		if (contents != null && contents.getViewPager().getAdapter() == null) {
			contents.getViewPager().setAdapter(new PagerAdapter(getChildFragmentManager(), contents));
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
}

/*
 * Gives a FragmentPagerAdapter one fragment per page of a PagerWidget, reading the page count and
 * each page from the widget on every call. Titles come from the owning tab bar's items when there
 * is one. Each fragment hands back the page's existing view instead of inflating a new one,
 * detaching it from any earlier parent first.
 */
package com.telnevel.main.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnevel.main.ui.AbstractBadgeContainer;
import com.telnevel.main.ui.MaterialTabBar;
import com.telnevel.main.ui.PagerWidget;
import com.telnevel.main.ui.RefreshContainer;

/**
 * One fragment per page of a PagerWidget, each showing that page's view.
 */
public class PagerAdapter extends FragmentPagerAdapter
{
	private PagerWidget pagerWidget;

	public PagerAdapter(FragmentManager fm, PagerWidget pagerWidget)
	{
		super(fm);
		this.pagerWidget = pagerWidget;
	}

	@Override
	public int getCount()
	{
		return this.pagerWidget.getPages().size();
	}

	@Override
	public Fragment getItem(int position)
	{
		// A new fragment is built on each call; FragmentPagerAdapter calls this only when it holds
		// no fragment for the position yet.
		return new PageFragment(this.pagerWidget.getPageAt(position));
	}

	/**
	 * Under a tab bar that controls the contents, each page takes the title of its tab item.
	 */
	@Override
	public CharSequence getPageTitle(int position)
	{
		MaterialTabBar owner = this.pagerWidget.getOwner();
		// With no owner, or no tab item at this position, the title is null.
		AbstractBadgeContainer item = owner == null ? null : owner.getTabItem(position);
		return item == null ? null : item.getTitle();
	}

	/**
	 * Shows the view of one page.
	 */
	@SuppressLint("ValidFragment")
	public static class PageFragment extends Fragment
	{
		private RefreshContainer page;

		public PageFragment(RefreshContainer page)
		{
			this.page = page;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// The page view outlives the fragment's view, so it is taken from its old parent
			// first, because a View can have only one parent.
			View view = page.getView();
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			return view;
		}
	}
}

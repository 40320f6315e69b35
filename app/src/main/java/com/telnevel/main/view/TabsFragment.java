/*
 * Fragment that inflates the bottom-tab screen once, binds its TabsViewPager to the tabs held by a
 * TabsWidget, and hands the tab layout back to that widget. The widget is the single source of
 * pages: the adapter reads the tab count and each tab's content fragment from it, and the cached
 * root view is reused whenever the view is re-created.
 */
package com.telnevel.main.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import res.R;

import com.telnevel.main.ui.TabsWidget;

import java.lang.reflect.Field;

import me.yokeyword.fragmentation.SupportFragment;

@SuppressLint("ValidFragment")
public class TabsFragment extends SupportFragment {

    private TabsWidget presenter;
    private TabsViewPager viewPager;
    private View rootView;

    public TabsFragment(TabsWidget presenter) {
        this.presenter = presenter;
    }

    private void initViews(View view) {
        this.viewPager = (TabsViewPager) view.findViewById(R.id.tab_pager);
        // Swiping between pages is enabled only when the widget is animated.
        this.viewPager.setScrollable(this.presenter.isAnimated());
        // The adapter uses the manager that holds this fragment rather than its child manager.
        this.viewPager.setAdapter(new TabFragmentsAdapter(getFragmentManager(), this.presenter));
        // Keeps up to four pages on each side of the current one alive, so with five tabs or fewer
        // none are destroyed while swiping.
        this.viewPager.setOffscreenPageLimit(4);
        TabsLayout tabLayout = (TabsLayout) view.findViewById(R.id.main_bottom_tablayout);
        this.presenter.reselectCurrent();
        this.presenter.setTabsLayout(tabLayout);
        this.presenter.applyStyles();
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // Detach the cached root from any old parent, as a view can have only one.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.tabs_fragment_main, container, false);
            initViews(rootView);
        }
        return rootView;
    }


    // Clears the private child fragment manager through reflection after detaching.
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    class TabFragmentsAdapter extends FragmentPagerAdapter {

        private TabsWidget presenter;

        public TabFragmentsAdapter(FragmentManager fm, TabsWidget presenter) {
            super(fm);
            this.presenter = presenter;
        }


        @Override
        public int getCount() {
            return this.presenter.getTabs().size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the tab's stored fragment instead of a new one; the pager calls this only
            // when it has no fragment for that position yet.
            return this.presenter.getTab(position).getContent();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getItemPosition(Object item) {
            // POSITION_NONE makes every notifyDataSetChanged treat all pages as gone, so the pager
            // re-requests them.
            return POSITION_NONE;
        }
    }
}

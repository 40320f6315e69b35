/*
 * Supplies MaterialTabs with one page per tab in a MaterialTabBar, using each tab's title and,
 * where present, its custom layout as the tab view. The pages themselves are empty placeholder
 * views.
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
import android.widget.LinearLayout;

import com.telnevel.main.ui.MaterialTabBar;

import io.karim.MaterialTabs;

@SuppressLint("ValidFragment")
public class TabsPagerAdapter extends FragmentPagerAdapter implements MaterialTabs.CustomTabProvider {

    private MaterialTabBar tabsModel;

    public TabsPagerAdapter(FragmentManager fm, MaterialTabBar tabsModel) {
        super(fm);
        this.tabsModel = tabsModel;
    }

    @Override
    public int getCount() {
        return this.tabsModel.getTabs().size();
    }

    @Override
    public View getCustomTabView(ViewGroup tabStrip, int index) {
        // Returns the tab's own layout only when the index is in range and that layout has
        // children; otherwise null.
        if (index < this.tabsModel.getTabs().size()) {
            LinearLayout customView = this.tabsModel.getTabItem(index).getLayout();
            if (customView.getChildCount() > 0) {
                return customView;
            }
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        // Return a PlaceholderFragment (defined as a static inner class below).
        return new PlaceholderFragment(this.tabsModel);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabsModel.getTabItem(position).getTitle();
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        private MaterialTabBar tabsModel;
        private View placeholderView;

        /**
         * The empty constructor lets the framework re-create the fragment after a restore;
         * tabsModel is then null and the inflater's context is used instead.
         */
        public PlaceholderFragment() {
        }

        public PlaceholderFragment(MaterialTabBar tabsModel) {
            this.tabsModel = tabsModel;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The cached view is detached from its old parent before being returned again.
            if (placeholderView != null) {
                ViewGroup viewGroup = (ViewGroup) placeholderView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(placeholderView);
                }
            } else {
                placeholderView = new View(tabsModel != null ? tabsModel.getContext() : inflater.getContext());
            }
            return placeholderView;
        }
    }
}

/*
 * Fragment that shows one sliding-menu container of its host Page, choosing the rear menu when
 * useSecondary is set and the left menu otherwise, and wires the container's footer ViewPager to a
 * PagerAdapter driven by this fragment's child fragment manager. The view is built once and reused
 * whenever the fragment's view is re-created.
 */
package com.telnevel.main.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnevel.main.ui.MenuContainer;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PagerWidget;
import com.telnevel.main.ui.SlidingMenuWidget;

import menu.SideMenu;

import java.lang.reflect.Field;

import me.yokeyword.fragmentation.SupportFragment;

@SuppressLint("ValidFragment")
public class TabPageFragment extends SupportFragment {

    private boolean useSecondary;
    private View contentView;
    private Page pageHost;

    public TabPageFragment(Page pageHost, boolean useSecondary) {
        this.pageHost = pageHost;
        this.useSecondary = useSecondary;
    }

    @Override
    public boolean onBackPressedSupport() {
        // With a sliding menu, Back first closes an open menu and consumes the event; with the
        // menu closed it finishes the activity and still falls through to the default handling.
        // Without a sliding menu only the default handling runs.
        if (this.pageHost.getSlidingMenu() != null) {
            SideMenu slidingMenu = this.pageHost.getSlidingMenu().getSlidingMenu();
            if (slidingMenu.isMenuOpen()) {
                slidingMenu.closeMenu();
                return true;
            }
            getActivity().finish();
        }
        return super.onBackPressedSupport();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) {
            // A cached view may still hang on its previous parent; it is removed there because a
            // view can have only one parent.
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(contentView);
            }
        } else {
            SlidingMenuWidget menuWidget = pageHost.getSlidingMenu();
            MenuContainer menuContainer = useSecondary ? menuWidget.getRearMenu() : menuWidget.getLeftMenu();
            PagerWidget pagerWidget = menuContainer.getMenuView().getFooter();
            pagerWidget.getViewPager().setAdapter(new PagerAdapter(getChildFragmentManager(), pagerWidget));
            contentView = menuContainer.getView();
        }
        return contentView;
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
            // Both reflection failures are rethrown unchecked, so a support library without that
            // field fails on detach.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Wraps a PagerView in a PageContainerView and keeps the selected flag of each RefreshContainer in
 * pages matching the pager's position. Every page change marks the new page in pages, runs the
 * script callback under "onchange" unless setCurrentPage asked to skip it, and sets the sliding
 * menu's touch mode by whether the position is 0. initPager builds the pager and is called by the
 * Page constructor or by jsConstructor; a widget made with the no-argument constructor has no
 * pager until jsConstructor runs. An adapter is set in addPage only while fragmentHost is
 * non-null.
 */
package com.telnevel.main.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevel.main.javascript.JsWidget;
import com.telnevel.main.view.PagerAdapter;
import com.telnevel.main.view.PageContainerView;
import com.telnevel.main.view.PagerView;
import com.telnevel.main.view.TabContentView;
import res.R;
import app.util.AppUtils;
import app.util.JsBridgeHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * <p/>
 * pager
 */
public class PagerWidget extends JsWidget {

    protected PagerView pager;
    private PageContainerView container;

    /**
     * Pages in pager order. The indexes used by selectPage, setCurrentPage and findSelectedIndex
     * all refer to this list.
     */
    protected List<RefreshContainer> pages = new ArrayList<RefreshContainer>();
    private TabItem fragmentHost;
    private boolean scrollable = true;
    private boolean smoothScroll = true;
    private Object callback;
    /**
     * Set by setCurrentPage just before it moves the pager, so the next onPageSelected skips the
     * script callback and then clears the flag.
     */
    private boolean suppressCallback = false;
    private MaterialTabBar owner;

    public PagerWidget() {

    }

    public PagerWidget(Page page) {
        super(page);
        initPager();
    }

    /**
     * init pager
     */
    private void initPager() {
        pager = new PagerView(context);
        pager.setClipChildren(false);
        pager.setClipToPadding(false);
        pager.setId(R.id.contents_view_pager);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Weight 1 lets the pager take the remaining space along its LinearLayout parent's
        // orientation.
        pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The pages sit in the page's body container, which KeyboardAdjuster moves above the keyboard.
        container = new PageContainerView(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        container.addView(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Marks the selection before the callback runs, so the callback already sees the
                // new page as selected.
                selectPage(position);
                //选中callback
                if (!suppressCallback) {
                    JsBridgeHelper.callFunction(PagerWidget.this, "onchange", callback, new Object[0]);
                }
                suppressCallback = false;
                //切换侧滑
                SlidingMenuWidget sliding = page.getSlidingMenu();
                if (sliding != null) {
                    if (position != 0) {
                        sliding.getSlidingMenu().setTouchModeAbove(0);
                    } else {
                        sliding.getSlidingMenu().setTouchModeAbove(1);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /**
     * Throws IndexOutOfBoundsException for an index outside pages.
     */
    public RefreshContainer getPageAt(int index) {
        return this.pages.get(index);
    }

    public void setOwner(MaterialTabBar tabBar) {
        this.owner = tabBar;
    }

    /**
     * Appends the page. The first call made while there is no adapter and fragmentHost is non-null
     * creates a PagerAdapter on the tab content's child fragment manager. Later additions do not
     * notify the adapter; refresh does.
     */
    public void addPage(RefreshContainer page) {
        pages.add(page);
        if (pager.getAdapter() == null) {
            if (fragmentHost != null) {
                TabContentView viewFragment = fragmentHost.getContent();
                PagerAdapter pagerAdapter = new PagerAdapter(viewFragment.getChildFragmentManager(), this);
                pager.setAdapter(pagerAdapter);
            }
        }
    }

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    /**
     * Null or empty means true; any other text goes through Boolean.parseBoolean, so "TRUE" gives
     * true but "yes" gives false. The result is also pushed to the pager.
     */
    public void setScrollable(String scrollableValue) {
        scrollable = StringUtils.isNotEmpty(scrollableValue) ? Boolean.parseBoolean(scrollableValue) : true;
        pager.setScrollable(scrollable);
    }

    public boolean isScrollable() {
        return this.scrollable;
    }

    /**
     * Parses the same way as setScrollable; the flag is only read by setCurrentPage when it moves
     * the pager.
     */
    public void setSmoothScroll(String smoothScrollValue) {
        smoothScroll = StringUtils.isNotEmpty(smoothScrollValue) ? Boolean.parseBoolean(smoothScrollValue) : true;
    }

    public boolean isSmoothScroll() {
        return this.smoothScroll;
    }

    public Object getCallback() {
        return callback;
    }

    /**
     * 下标从零开始
     */
    public void setCurrentPage(String indexStr) {

        // Does nothing for null or empty text, an index outside pages, or the page already shown:
        // with three pages, "3" or "-1" is ignored. Otherwise it marks the selection first, then
        // sets the suppress flag before setCurrentItem so the resulting page change does not fire
        // onchange.
        if (StringUtils.isNotEmpty(indexStr)) {
            int index = AppUtils.parseInt(indexStr);
            if (index < 0 || index >= pages.size()) {
                return;
            }
            int current = pager.getCurrentItem();
            if (index == current) {
                return;
            }
            selectPage(index);
            suppressCallback = true;
            pager.setCurrentItem(index, smoothScroll);
        }
    }

    /**
     * Returns the last selected page's index when several are selected, and 0 when none is
     * selected or pages is empty.
     */
    public int findSelectedIndex() {
        int idx = 0;
        for (int i = 0; i < pages.size(); i++) {
            RefreshContainer refresh = pages.get(i);
            if (refresh.isSelected()) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Goes through setCurrentPage, so the pager moves only when the selected index differs from
     * the current item.
     */
    public void selectCurrentPage() {
        String idx = String.valueOf(this.findSelectedIndex());
        this.setCurrentPage(idx);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    /**
     * 选中
     */
    private void selectPage(int index) {
        // An out-of-range index leaves every flag as it was; otherwise exactly one page ends up
        // selected.
        if (index < 0 || index >= pages.size()) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            RefreshContainer item = pages.get(i);
            if (i == index) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    /**
     * Empties the list only; the adapter and the pager's current item are left untouched.
     */
    public void clearPages() {
        pages.clear();
    }


    @Override
    protected void setWidgetStyle(CssStyle inlineStyle) {
    }

    /**
     * Returns the wrapping container, not the pager itself.
     */
    @Override
    public View getView() {
        return container;
    }

    public List<RefreshContainer> getPages() {
        return this.pages;
    }

    /**
     * Builds a fresh pager and container after the base setup, replacing any that the Page
     * constructor built.
     */
    @Override
    public void jsConstructor() {
        super.jsConstructor();
        this.initPager();
    }

    /**
     * Lets the adapter redraw its pages, then moves the pager back to the page flagged as
     * selected.
     */
    public void refresh() {
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
        selectCurrentPage();
    }

    public MaterialTabBar getOwner() {
        return owner;
    }


}

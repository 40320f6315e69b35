/*
 * Hosts a swipeable set of pages in a custom view pager inside a relative layout, with an optional
 * dot indicator drawn over it. Each page is a PagerItem from the items list, and the adapter reads
 * that list live, so callers add or clear items and then call notifyDataChanged. Each item's
 * selected flag follows the current page, and a page change reported by the pager calls the script
 * "onchange" function unless selectIndex caused it. The pager is created in createComponentView,
 * so the setters that touch it need that to have run first.
 */
package com.telnevel.main.ui;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telnevel.main.javascript.JsComponent;
import com.telnevel.main.view.CustomViewPager;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Orientation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import res.R;
import app.util.AppUtils;
import app.util.JsBridgeHelper;
import app.util.ColorUtils;

public class PagerComponent extends JsComponent {

    /**
     * Parent of the pager and, while enabled, of the indicator, which is laid over the pager by
     * relative layout rules.
     */
    private RelativeLayout container;
    /**
     * Stays null while the indicator is disabled, so every method that touches it checks for null
     * first.
     */
    private PageIndicatorView indicator;

    private String orientation;
    private CustomViewPager pager;
    private boolean scrollable;
    private boolean smoothScroll;
    private boolean indicatorEnabled;

    /**
     * Pixel margin between the indicator and the right edge (vertical) or bottom edge
     * (horizontal); createComponentView sets it to 10dp before any style is applied.
     */
    private int indicatorOffset;
    private float indicatorSpacing;
    private Object changeListener;

    protected List<PagerItem> items = new ArrayList<PagerItem>();
    /**
     * Set by selectIndex just before it moves the pager, so the onPageSelected call that follows
     * skips "onchange"; onPageSelected clears it again.
     */
    private boolean suppressChange = false;

    /**
     * Marks exactly one item as selected and clears the rest; for three items and index 1 the
     * flags become false, true, false. An out-of-range index returns early and leaves every flag
     * unchanged.
     */
    private void updateSelection(int index) {
        if (index < 0 || index >= this.items.size()) return;
        for (int i = 0; i < this.items.size(); i++) {
            PagerItem pi = this.items.get(i);
            if (i == index) pi.setSelected(true);
            else pi.setSelected(false);
        }
    }

    private void applyIndicatorOffset(CssStyle style) {

        if (style == null) return;
        String value = style.getProperty("indicator-offset");
        // A null or empty property returns here and keeps the previous offset.
        if (!StringUtils.isNotEmpty(value)) return;

        // Stored even without an indicator, so a later setIndicatorEnabled or setOrientation
        // places the indicator with this margin.
        this.indicatorOffset = ColorUtils.parseDimension(this.context, value);
        if (this.indicator == null) return;

        // The cast holds because setOrientation and setIndicatorEnabled give the indicator
        // RelativeLayout parameters.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.indicator.getLayoutParams();

        // Only the margin is updated; the alignment rules stay as they are
        if ("vertical".equalsIgnoreCase(this.orientation)) {
            lp.rightMargin = this.indicatorOffset;
        } else {
            lp.bottomMargin = this.indicatorOffset;
        }

        this.indicator.setLayoutParams(lp);
    }

    private void applyIndicatorSpacing(CssStyle style) {

        if (style == null) return;
        String value = style.getProperty("indicator-spacing");
        if (!StringUtils.isNotEmpty(value)) return;

        // As with the offset, the value is kept for an indicator created later, which
        // setIndicatorEnabled pads with it.
        this.indicatorSpacing = ColorUtils.parseDimension(this.context, value);
        if (this.indicator == null) return;

        this.indicator.setPadding(this.indicatorSpacing);
    }

    public String getOrientation() {
        return this.orientation;
    }

    public void addItem(PagerItem item) {
        this.items.add(item);
    }

    public void setChangeListener(Object obj) {
        this.changeListener = obj;
    }

    // Orientation: vertical | horizontal
    public void setOrientation(String value) {

        this.orientation = value;

        if ("vertical".equalsIgnoreCase(value)) {

            this.pager.setVertical(true);
            if (this.indicator == null) return;
            this.indicator.setOrientation(Orientation.VERTICAL);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = this.indicatorOffset;
            this.indicator.setLayoutParams(lp);

        } else {

            this.pager.setVertical(false);
            if (this.indicator == null) return;
            this.indicator.setOrientation(Orientation.HORIZONTAL);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = this.indicatorOffset;
            this.indicator.setLayoutParams(lp);
        }
    }

    // value: true | false (default: true)
    public void setScrollable(String value) {
        // A null or empty value means true; otherwise Boolean.parseBoolean applies, so only "true"
        // in any case enables scrolling and "yes" gives false.
        this.scrollable = StringUtils.isNotEmpty(value) ? Boolean.parseBoolean(value) : true;
        this.pager.setScrollable(this.scrollable);
    }

    public boolean isScrollable() {
        return this.scrollable;
    }

    public void setSmoothScroll(String value) {
        // Same parsing as setScrollable; the value is only stored here and is read by selectIndex
        // when it moves the pager.
        this.smoothScroll = StringUtils.isNotEmpty(value) ? Boolean.parseBoolean(value) : true;
    }

    public boolean isSmoothScroll() {
        return this.smoothScroll;
    }

    @Override
    protected View createComponentView() {
        // Defaults of 10dp and 8dp, converted to pixels, that style values may replace later.
        this.indicatorOffset = AppUtils.dpToPxInt(this.context, 10);
        this.indicatorSpacing = AppUtils.dpToPxInt(this.context, 8);
        this.container = new RelativeLayout(this.context);
        this.container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        this.pager = new CustomViewPager(this.context);
        this.pager.setClipChildren(false);
        this.pager.setClipToPadding(false);
        this.pager.setId(R.id.pager_view_pager);
        this.pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.pager.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The flags are updated before the callback, so a script that reads
                // getSelectedIndex inside "onchange" sees the new page.
                updateSelection(position);
                if (!suppressChange) JsBridgeHelper.callFunction(PagerComponent.this, "onchange", changeListener);
                // Cleared on every selection, so only the one page change started by selectIndex
                // is kept from the script.
                suppressChange = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter has no copy of its own; getCount and instantiateItem read items directly, so
        // the pager sees list changes only after notifyDataChanged.
        this.pager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // The page's own view is added and returned as the key, which isViewFromObject
                // then matches by identity.
                View view = items.get(position).getView();
                container.addView(view);

                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key object is the page view itself, so it is removed directly.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }
        });
        this.container.addView(this.pager);

        return this.container;
    }

    // Indicator enabled: true | false
    public void setIndicatorEnabled(String value) {
        this.indicatorEnabled = Boolean.parseBoolean(value);
        if (this.indicatorEnabled) {
            if (this.indicator == null) {
                this.indicator = new PageIndicatorView(this.context);
                this.indicator.setAnimationType(AnimationType.COLOR);
                // With a dynamic count the dot count follows the adapter's page count, which is
                // attached through setViewPager below.
                this.indicator.setDynamicCount(true);
                this.indicator.setRadius(3);
                this.indicator.setSelectedColor(ColorUtils.parseColor("#EEFFFFFF"));
                this.indicator.setUnselectedColor(ColorUtils.parseColor("#66FFFFFF"));
                this.indicator.setViewPager(this.pager);
                this.indicator.setPadding(this.indicatorSpacing);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                if ("vertical".equalsIgnoreCase(this.orientation)) {
                    this.indicator.setOrientation(Orientation.VERTICAL);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.rightMargin = this.indicatorOffset;
                } else {
                    this.indicator.setOrientation(Orientation.HORIZONTAL);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.bottomMargin = this.indicatorOffset;
                }
                this.container.addView(this.indicator, lp);
            }
        } else {
            if (this.indicator != null) {
                this.indicator.setViewPager(null);
                this.container.removeView(this.indicator);
                this.indicator = null;
            }
        }
    }

    public boolean isIndicatorEnabled() {
        return indicatorEnabled;
    }

    public Object getChangeListener() {
        return changeListener;
    }

    // Index given as a string
    public void selectIndex(String value) {
        int index = AppUtils.parseInt(value);
        if (index < 0 || index >= this.items.size()) return;
        if (index == this.pager.getCurrentItem()) return; // no change
        this.updateSelection(index);
        this.suppressChange = true;
        this.pager.setCurrentItem(index, this.smoothScroll);
    }

    /**
     * Only the list is cleared; the pager still shows the old pages until notifyDataChanged is
     * called.
     */
    public void clearItems() {
        this.items.clear();
    }

    public void notifyDataChanged() {
        this.pager.getAdapter().notifyDataSetChanged();
    }

    /**
     * With flags false, true, true the result is 2. When no item is selected the result is 0, the
     * same as when only the first one is.
     */
    public int getSelectedIndex() {
        // The last selected item wins; 0 when none is selected
        int selectedPosition = 0;
        for (int i = 0; i < this.items.size(); i++) {
            PagerItem item = this.items.get(i);
            if (item.isSelected()) selectedPosition = i;
        }
        return selectedPosition;
    }

    /**
     * Moves the pager to the flagged item without firing "onchange"; if the pager already shows
     * that index, selectIndex does nothing.
     */
    public void reselectCurrent() {
        int pos = this.getSelectedIndex();
        this.selectIndex(String.valueOf(pos));
    }

    /**
     * Each step updates the indicator only when one exists; otherwise the values wait for
     * setIndicatorEnabled.
     */
    @Override
    protected void setComponentStyle(CssStyle style) {
        this.applyIndicatorOffset(style);
        this.applyIndicatorSpacing(style);
    }
}

// Stands in for the daimajia slider (com.daimajia.slider:library, whose 1.1.5 lacks setIndicatorDrawable): one dot a page, the current one marked.
package com.daimajia.slider.library.Indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PagerIndicator extends LinearLayout {

    public enum IndicatorVisibility {
        Visible, Invisible
    }

    private ViewPager pager;
    private Drawable normal;
    private Drawable selected;
    private final int dotSize;

    public PagerIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        dotSize = (int) (8 * context.getResources().getDisplayMetrics().density);
        normal = dot(0x88FFFFFF);
        selected = dot(0xFFFFFFFF);
    }

    private Drawable dot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setSize(dotSize, dotSize);
        return dot;
    }

    public void setIndicatorVisibility(IndicatorVisibility visibility) {
        setVisibility(visibility == IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
    }

    /** A null drawable keeps what that state shows now. */
    public void setIndicatorDrawable(Drawable normal, Drawable selected) {
        if (normal != null) {
            this.normal = normal;
        }
        if (selected != null) {
            this.selected = selected;
        }
        refresh();
    }

    /** Follows the pager's pages and current page. */
    public void setViewPager(ViewPager viewPager) {
        // This indicator follows Android's support ViewPager, whereas the library's indicator is
        // bound to the slider's own ViewPagerEx.
        pager = viewPager;
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refresh();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refresh();
            }
        });
        refresh();
    }

    private void refresh() {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        // One dot is drawn for each adapter item, whereas the library's indicator asks its
        // infinite adapter for the real page count.
        int count = pager.getAdapter().getCount();
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(dotSize / 2, dotSize / 2, dotSize / 2, dotSize / 2);
            addView(dot, params);
        }
        for (int i = 0; i < count; i++) {
            Drawable drawable = i == pager.getCurrentItem() ? selected : normal;
            ((ImageView) getChildAt(i)).setImageDrawable(drawable.getConstantState() != null
                    ? drawable.getConstantState().newDrawable() : drawable);
        }
    }
}

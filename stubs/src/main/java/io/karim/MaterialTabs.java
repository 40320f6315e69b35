// Stand-in for MaterialTabs (io.karim): a tab strip for a ViewPager with a sliding indicator, reporting to the tab bar
// and showing its items' badges.
package io.karim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.main.ui.AbstractBadgeContainer;
import com.telnevel.main.ui.MaterialTabBar;

public class MaterialTabs extends HorizontalScrollView {

    /** Gives the view shown as the tab at a position; null means a plain title tab. */
    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);
    }

    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private int indicatorHeight;
    private int textColorSelected = 0xFF000000;
    private int textColorUnselected = 0x99000000;
    private ViewPager pager;
    private MaterialTabBar tabBar;
    private int position;
    private float positionOffset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int p, float offset, int offsetPixels) {
            position = p;
            positionOffset = offset;
            invalidate();
        }

        @Override
        public void onPageSelected(int p) {
            updateTabColors(p);
            View tab = strip.getChildAt(p);
            if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            AbstractBadgeContainer item = tabBar == null ? null : tabBar.getTabItem(p);
            if (item != null) item.invokeOnchange();
        }
    };

    public MaterialTabs(Context context) {
        this(context, null);
    }

    /**
     * Reads no styled attributes from attrs in this stub, unlike MaterialTabs, whose XML
     * attributes set its colors, indicator and tab layout; here those come only from the defaults
     * and the setters.
     */
    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(textColorSelected);
    }

    /** The tab items of this bar get the tab clicks and page changes. */
    public void setTabBar(MaterialTabBar tabBar) {
        this.tabBar = tabBar;
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        updateTabColors(pager == null ? 0 : pager.getCurrentItem());
    }

    public void setTextColorUnselected(int color) {
        textColorUnselected = color;
        updateTabColors(pager == null ? 0 : pager.getCurrentItem());
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) this.pager.removeOnPageChangeListener(pageListener);
        this.pager = pager;
        if (pager != null) pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        strip.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            invalidate();
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter instanceof CustomTabProvider ? ((CustomTabProvider) adapter).getCustomTabView(strip, i) : null;
            if (tab == null) {
                TextView title = new TextView(getContext());
                CharSequence text = adapter.getPageTitle(i);
                title.setText(text == null ? "" : text);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                title.setGravity(Gravity.CENTER);
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                title.setPadding(pad, 0, pad, 0);
                tab = title;
            } else {
                ViewParent parent = tab.getParent();
                if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(tab);
            }
            AbstractBadgeContainer badged = tabBar == null ? null : tabBar.getTabItem(i);
            if (badged != null && badged.getBadgeView() != null) tab = withBadge(tab, badged.getBadgeView());
            final int index = i;
            tab.setOnClickListener(v -> {
                AbstractBadgeContainer item = tabBar == null ? null : tabBar.getTabItem(index);
                if (item != null) item.invokeOnclick();
                pager.setCurrentItem(index);
            });
            strip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        position = pager.getCurrentItem();
        positionOffset = 0;
        updateTabColors(position);
        invalidate();
    }

    /** The tab with its item's badge beside it; the box keeps the tab as its tag. */
    private View withBadge(View tab, View badge) {
        if (badge.getParent() instanceof ViewGroup) ((ViewGroup) badge.getParent()).removeView(badge);
        LinearLayout box = new LinearLayout(getContext());
        box.setGravity(Gravity.CENTER);
        box.setTag(tab);
        box.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(badge);
        return box;
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            if (tab.getTag() instanceof TextView) tab = (View) tab.getTag();
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == selected ? textColorSelected : textColorUnselected);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View current = strip.getChildAt(position);
        if (current == null || indicatorHeight <= 0) return;
        float left = current.getLeft();
        float right = current.getRight();
        View next = strip.getChildAt(position + 1);
        if (next != null && positionOffset > 0) {
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        int bottom = getHeight();
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }
}

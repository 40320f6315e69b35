/*
 * Dots are rebuilt from scratch whenever the count or images change, then the current index is
 * reapplied; moving between screens only swaps each dot's drawable. As a PagedLayout scroll
 * callback, it follows the screen that the layout reports.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of one dot per screen, the current one shown with the selected image. Without images, or
 * with an image that has no bitmap, plain round dots are drawn: light grey, and dark grey when
 * current.
 */
public class PageIndicator extends LinearLayout implements PagedLayout.ScrollToScreenCallback
{
	private BitmapDrawable normalDrawable;
	private BitmapDrawable selectedDrawable;
	private int count = 0;
	private int currentIndex = 0;

	public PageIndicator(Context context)
	{
		super(context);
		setOrientation(HORIZONTAL);
	}

	private int dp(float value)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * The first image marks the other screens, the second the current one.
	 */
	public void setDrawables(BitmapDrawable normal, BitmapDrawable selected)
	{
		this.normalDrawable = normal;
		this.selectedDrawable = selected;
		rebuild();
	}

	public void setCount(int count)
	{
		this.count = count;
		rebuild();
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	public void setCurrentIndex(int index)
	{
		// The index is not checked: one outside 0..count-1 leaves every dot unselected, and it is
		// kept for the next rebuild.
		this.currentIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageDrawable(dot(i == index));
		}
	}

	@Override
	public void onScrollToScreen(int index)
	{
		setCurrentIndex(index);
	}

	private void rebuild()
	{
		// Old dots are dropped first so the row always has exactly count children; a count of 0 or
		// less leaves it empty.
		removeAllViews();
		int margin = dp(3);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			addView(dot, lp);
		}
		setCurrentIndex(currentIndex);
	}

	private Drawable dot(boolean selected)
	{
		BitmapDrawable image = selected ? selectedDrawable : normalDrawable;
		if (image != null && image.getBitmap() != null) {
			// Each dot gets its own drawable from the shared constant state, so dots do not share
			// one drawable's state.
			return image.getConstantState().newDrawable(getResources());
		}
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(selected ? Color.DKGRAY : Color.LTGRAY);
		// Without a size the oval has no intrinsic size and the wrap-content ImageView would show
		// nothing.
		circle.setSize(dp(7), dp(7));
		return circle;
	}
}

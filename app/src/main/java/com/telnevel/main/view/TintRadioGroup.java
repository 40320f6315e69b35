/*
 * Styles its children as one segmented bar. refresh gives each child a two-state background,
 * filled with the tint when checked and white otherwise, both outlined in the tint. Corners are
 * chosen by position and orientation. Radio buttons also lose their round indicator and get text
 * colours that invert with the check state. Nothing restyles on its own, so refresh must run after
 * children change; setTintColor calls it.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Segmented control: the radio buttons sit side by side as one outlined bar in the tint colour.
 * The checked segment is filled with the tint and shows white text; the others show tint text on
 * white. Only the outer corners of the first and last segments are rounded.
 */
public class TintRadioGroup extends RadioGroup
{
	private int tintColor = Color.rgb(0, 122, 255);

	public TintRadioGroup(Context context)
	{
		super(context);
	}

	private int dp(float value)
	{
		// Converts dp to whole pixels by truncation; 1 dp is 2 px at density 2.0 and 1 px at
		// density 1.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setTintColor(int tintColor)
	{
		this.tintColor = tintColor;
		refresh();
	}

	/**
	 * Rebuilds every segment's background and text colours; needed after children are added or
	 * removed, since the first and last segments change.
	 */
	public void refresh()
	{
		int count = getChildCount();
		float radius = dp(4);
		boolean horizontal = getOrientation() == HORIZONTAL;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			float[] radii = cornerRadii(i, count, radius, horizontal);
			StateListDrawable background = new StateListDrawable();
			// The checked entry is added first because a StateListDrawable uses the first matching
			// entry, and the empty state set matches every state.
			background.addState(new int[] { android.R.attr.state_checked }, segment(radii, tintColor));
			background.addState(new int[] {}, segment(radii, Color.WHITE));
			child.setBackgroundDrawable(background);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				// An empty StateListDrawable hides the radio circle, leaving only the text and the
				// background.
				button.setButtonDrawable(new StateListDrawable());
				button.setTextColor(new ColorStateList(
						new int[][] { new int[] { android.R.attr.state_checked }, new int[] {} },
						new int[] { Color.WHITE, tintColor }));
			}
		}
	}

	private GradientDrawable segment(float[] radii, int fillColor)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fillColor);
		drawable.setStroke(dp(1), tintColor);
		drawable.setCornerRadii(radii);
		return drawable;
	}

	/**
	 * Corner radii in the order top-left, top-right, bottom-right, bottom-left (x and y each). A
	 * single segment is rounded on all four corners.
	 */
	private float[] cornerRadii(int index, int count, float r, boolean horizontal)
	{
		boolean first = index == 0;
		boolean last = index == count - 1;
		float topLeft = first ? r : 0;
		// In a vertical group the first segment is the top one, so it rounds both top corners; in
		// a horizontal bar of 3, index 1 gets all zeros.
		float topRight = horizontal ? (last ? r : 0) : (first ? r : 0);
		float bottomRight = last ? r : 0;
		float bottomLeft = horizontal ? (first ? r : 0) : (last ? r : 0);
		return new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft };
	}
}

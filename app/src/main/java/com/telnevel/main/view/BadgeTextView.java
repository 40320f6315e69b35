/*
 * Styles a TextView as a badge in its constructor and then moves it into a frame beside a target
 * view. All sizes given in dp are converted to pixels with the display density and cut to whole
 * pixels. Layout params are always FrameLayout params with top-right gravity, because the badge
 * only lives in a FrameLayout; margins set before attaching are kept and used when it is added.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small white-on-red label laid over the top-right corner of another view. It is attached with
 * attachToTarget, which puts it next to the target in a FrameLayout.
 */
public class BadgeTextView extends TextView
{
	public BadgeTextView(Context context)
	{
		super(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.TOP);
		setLayoutParams(lp);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setPadding(dp(5), dp(1), dp(5), dp(1));
		setBadgeBackground(9, Color.parseColor("#d3321b"));
	}

	private int dp(float value)
	{
		// The cast truncates, so 1.5 px becomes 1.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * A rounded rectangle of the given colour, with every corner of radius dipRadius. A radius at
	 * least half the badge height gives a pill, or a circle for an empty badge.
	 */
	public void setBadgeBackground(int dipRadius, int badgeColor)
	{
		float radius = dp(dipRadius);
		// RoundRectShape takes an x and a y radius for each of the four corners, hence eight equal
		// values.
		float[] radii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
		background.getPaint().setColor(badgeColor);
		setBackgroundDrawable(background);
	}

	/**
	 * Margins in dp around the badge inside the frame it shares with its target.
	 */
	public void setBadgeMargin(int leftDipMargin, int topDipMargin, int rightDipMargin, int bottomDipMargin)
	{
		FrameLayout.LayoutParams params = getFrameParams();
		params.leftMargin = dp(leftDipMargin);
		params.topMargin = dp(topDipMargin);
		params.rightMargin = dp(rightDipMargin);
		params.bottomMargin = dp(bottomDipMargin);
		setLayoutParams(params);
	}

	private FrameLayout.LayoutParams getFrameParams()
	{
		// Params set by a parent of another type are replaced by frame params that keep only their
		// width and height; their margins are dropped and gravity falls back to top-right.
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp instanceof FrameLayout.LayoutParams)
			return (FrameLayout.LayoutParams) lp;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.TOP);
		if (lp != null) {
			params.width = lp.width;
			params.height = lp.height;
		}
		return params;
	}

	/**
	 * Puts the badge over the target. A target that already sits in a FrameLayout shares it with
	 * the badge, which is added after it and so drawn on top; any other target is replaced in its
	 * parent by a new FrameLayout holding the target and the badge. Returns that frame.
	 */
	public FrameLayout attachToTarget(View target)
	{
		// A view can have only one parent, so the badge leaves its current one before it is added
		// again.
		ViewParent oldParent = getParent();
		if (oldParent instanceof ViewGroup) {
			((ViewGroup) oldParent).removeView(this);
		}
		ViewParent parent = target.getParent();
		FrameLayout frame;
		// In this case the badge's gravity places it at the top right of the whole existing frame,
		// not of the target alone.
		if (parent instanceof FrameLayout) {
			frame = (FrameLayout) parent;
		} else {
			frame = new FrameLayout(getContext());
			// Clipping is off so a badge with negative margins can draw past the target's edges.
			frame.setClipChildren(false);
			frame.setClipToPadding(false);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			if (parent instanceof ViewGroup) {
				// The frame takes the target's place and its layout params.
				ViewGroup group = (ViewGroup) parent;
				int index = group.indexOfChild(target);
				group.removeView(target);
				if (targetParams != null) {
					group.addView(frame, index, targetParams);
				} else {
					group.addView(frame, index);
				}
			} else if (targetParams != null) {
				frame.setLayoutParams(targetParams);
			}
			// Inside the frame the target keeps its own width and height; a weighted 0 size
			// fills the frame instead.
			int width = targetParams != null ? targetParams.width : FrameLayout.LayoutParams.WRAP_CONTENT;
			int height = targetParams != null ? targetParams.height : FrameLayout.LayoutParams.WRAP_CONTENT;
			frame.addView(target, new FrameLayout.LayoutParams(
					width == 0 ? FrameLayout.LayoutParams.MATCH_PARENT : width,
					height == 0 ? FrameLayout.LayoutParams.MATCH_PARENT : height));
		}
		frame.addView(this, getFrameParams());
		return frame;
	}
}

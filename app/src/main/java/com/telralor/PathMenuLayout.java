/*
 * Runs the shared open and close cycle of the corner path menus. anchoredParams pins the button
 * and every item to one spot; open moves each item onto the button's centre with baseOf and
 * animates it out by the subclass's itemOffset, and close animates it back and hides it. The
 * opened flag is the state they share, and relayout, run whenever the corner or offsets change,
 * re-anchors everything and forces the closed state. Opening reads laid-out positions and sizes,
 * so the views must have been measured first.
 */
package com.telralor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * What ArcMenu and RayMenu share: a round button in one corner of the layout, with a hint icon
 * that turns by 45 degrees while the menu is open, and item views that fly out of the button to
 * the places the subclass gives them and fly back when the menu closes. Tapping the button
 * switches the menu; tapping an item calls its listener and closes the menu.
 */
abstract class PathMenuLayout extends RelativeLayout implements PathMenuIF {

	private static final long DURATION = 250;
	private final FrameLayout buttonLayout;
	private final ImageView hintView;
	/**
	 * Items in opening order; the index in this list is the index passed to itemOffset.
	 */
	private final List<View> items = new ArrayList<View>();
	private boolean opened = false;
	private String position = "BottomRight";
	private int offsetX = 0;
	private int offsetY = 0;

	PathMenuLayout(Context context) {
		super(context);
		// Items move outside this layout's bounds and padding; without these two calls they would
		// be cut off.
		setClipChildren(false);
		setClipToPadding(false);
		buttonLayout = new FrameLayout(context);
		buttonLayout.setMinimumWidth(dp(48));
		buttonLayout.setMinimumHeight(dp(48));
		hintView = new ImageView(context);
		buttonLayout.addView(hintView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				android.view.Gravity.CENTER));
		// Switching is done on touch, so a click listener set on the button layout still runs.
		buttonLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					switchState();
				}
				return false;
			}
		});
		// Clickable, so the layout takes the whole gesture and the ACTION_UP reaches the touch
		// listener.
		buttonLayout.setClickable(true);
		addView(buttonLayout, anchoredParams());
	}

	int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	String getPosition() {
		return position;
	}

	boolean isLeft() {
		return position.toLowerCase().contains("left");
	}

	boolean isTop() {
		return position.toLowerCase().startsWith("top");
	}

	boolean isVertical() {
		return position.toLowerCase().endsWith("vertical");
	}

	/**
	 * Where item index of count goes, relative to the button's centre, in pixels (y grows
	 * downwards).
	 */
	abstract PointF itemOffset(int index, int count, View item);

	/**
	 * Built fresh for each view so all share one anchor. Offsets become margins on the corner's
	 * own sides: BottomRight with offsetX 10 gets a right margin of 10, and Center ignores both
	 * offsets.
	 */
	private RelativeLayout.LayoutParams anchoredParams() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		String p = position.toLowerCase();
		if (p.startsWith("center")) {
			lp.addRule(CENTER_IN_PARENT);
			return lp;
		}
		lp.addRule(isTop() ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
		lp.addRule(isLeft() ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
		if (isLeft()) {
			lp.leftMargin = offsetX;
		} else {
			lp.rightMargin = offsetX;
		}
		if (isTop()) {
			lp.topMargin = offsetY;
		} else {
			lp.bottomMargin = offsetY;
		}
		return lp;
	}

	/**
	 * The button and every item are placed again at the current corner and offsets; the items
	 * are closed.
	 */
	private void relayout() {
		buttonLayout.setLayoutParams(anchoredParams());
		for (View item : items) {
			item.setLayoutParams(anchoredParams());
			item.setVisibility(INVISIBLE);
		}
		// Reset without animation, so the next switchState opens instead of closing.
		opened = false;
		hintView.setRotation(0);
		requestLayout();
	}

	/**
	 * The translation that puts the item's centre on the button's centre.
	 */
	private PointF baseOf(View item) {
		// With both aligned right in a layout W wide, a 48px button centres at W − 24 and a 32px
		// item at W − 16, so x is −8.
		float x = buttonLayout.getLeft() + buttonLayout.getWidth() / 2f - (item.getLeft() + item.getWidth() / 2f);
		float y = buttonLayout.getTop() + buttonLayout.getHeight() / 2f - (item.getTop() + item.getHeight() / 2f);
		return new PointF(x, y);
	}

	@Override
	public void open() {
		opened = true;
		hintView.animate().rotation(45).setDuration(DURATION).start();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			View item = items.get(i);
			PointF base = baseOf(item);
			PointF offset = itemOffset(i, count, item);
			// There is no opened check: any running close animation is cancelled and each item
			// restarts from the button's centre, fully transparent.
			item.animate().cancel();
			item.setTranslationX(base.x);
			item.setTranslationY(base.y);
			item.setAlpha(0f);
			item.setVisibility(VISIBLE);
			// setListener(null) drops the hide-on-end listener that close left on this item's
			// animator, which would otherwise hide the item after it opens.
			item.animate().translationX(base.x + offset.x).translationY(base.y + offset.y)
					.alpha(1f).setDuration(DURATION).setListener(null).start();
		}
		// The button moves to the top of the drawing order, above items passing under it.
		buttonLayout.bringToFront();
	}

	@Override
	public void close() {
		// A repeated close does nothing, so no second return animation or hint turn starts.
		if (!opened) {
			return;
		}
		opened = false;
		closeHint();
		for (final View item : items) {
			PointF base = baseOf(item);
			item.animate().cancel();
			// Items fade back to the button's centre, not to their layout spot, and are hidden
			// only when the animation ends.
			item.animate().translationX(base.x).translationY(base.y).alpha(0f).setDuration(DURATION)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							item.setVisibility(INVISIBLE);
						}
					}).start();
		}
	}

	@Override
	public void closeHint() {
		hintView.animate().rotation(0).setDuration(DURATION).start();
	}

	@Override
	public void switchState() {
		if (opened) {
			close();
		} else {
			open();
		}
	}

	@Override
	public void setHintSrc(Drawable hintSrc) {
		hintView.setImageDrawable(hintSrc);
	}

	@Override
	public void setButtonBackground(Drawable bg) {
		buttonLayout.setBackgroundDrawable(bg);
	}

	/**
	 * TopLeft, TopRight, BottomLeft or BottomRight, each optionally followed by Vertical, or
	 * Center; case is ignored. A null position keeps the current one.
	 */
	@Override
	public void setPosition(String position) {
		if (position != null && position.length() > 0) {
			this.position = position;
			relayout();
		}
	}

	@Override
	public FrameLayout getButtonLayout() {
		return buttonLayout;
	}

	@Override
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
		// Offsets are pixel margins; setting one re-anchors the views and closes the menu.
		relayout();
	}

	@Override
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
		relayout();
	}

	@Override
	public void addItem(View item, final View.OnClickListener onClickListener) {
		// removeAllViews on this layout also takes the button away; it comes back with the next
		// item.
		if (buttonLayout.getParent() == null) {
			addView(buttonLayout, anchoredParams());
		}
		items.add(item);
		// Hidden until the next open; an item added while the menu is open stays hidden until
		// then.
		item.setVisibility(INVISIBLE);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
				// The menu closes after the listener, and also when no listener was given.
				close();
			}
		});
		// Inserted at the button's index, so the item draws beneath the button.
		addView(item, indexOfChild(buttonLayout), anchoredParams());
	}

	@Override
	public void removeItem(View item) {
		// removeView also reaches onViewRemoved, whose second remove finds nothing and has no
		// effect.
		items.remove(item);
		removeView(item);
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		// Items taken away directly with removeView or removeAllViews leave the menu too.
		items.remove(child);
	}
}

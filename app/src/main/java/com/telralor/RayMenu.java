/*
 * Lays items out in a straight line for the path menu: itemOffset resolves the direction from
 * setDirection or from the position, then places each item one step further from the button's
 * centre.
 */
package com.telralor;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

/**
 * Path menu whose items open in a straight row from the button, childGap pixels apart. The
 * direction is up, down, left or right; without one, a Vertical position opens away from its top
 * or bottom edge, and any other position opens away from its side.
 */
public class RayMenu extends PathMenuLayout {

	private int childGap;
	private String direction;

	public RayMenu(Context context) {
		super(context);
		childGap = dp(10);
	}

	/**
	 * In pixels; it takes effect at the next open.
	 */
	public void setChildGap(int childGap) {
		this.childGap = childGap;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	private String resolveDirection() {
		if ("up".equalsIgnoreCase(direction) || "down".equalsIgnoreCase(direction)
				|| "left".equalsIgnoreCase(direction) || "right".equalsIgnoreCase(direction)) {
			// Any other direction text, null included, falls back to the position; case is
			// ignored.
			return direction.toLowerCase();
		}
		if (isVertical()) {
			return isTop() ? "down" : "up";
		}
		return isLeft() ? "right" : "left";
	}

	@Override
	PointF itemOffset(int index, int count, View item) {
		String dir = resolveDirection();
		boolean horizontal = "left".equals(dir) || "right".equals(dir);
		int button = horizontal ? getButtonLayout().getWidth() : getButtonLayout().getHeight();
		int size = horizontal ? item.getWidth() : item.getHeight();
		// Item centres: half the button, the gap, then one item and one gap per step.
		float distance = button / 2f + childGap + size / 2f + index * (size + childGap);
		if ("up".equals(dir)) {
			return new PointF(0, -distance);
		}
		if ("down".equals(dir)) {
			return new PointF(0, distance);
		}
		if ("left".equals(dir)) {
			return new PointF(-distance, 0);
		}
		return new PointF(distance, 0);
	}
}

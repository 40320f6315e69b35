/*
 * Places arc-menu items: itemOffset, called by the parent layout for each item on opening,
 * resolves the arc, sizes the radius and spreads the items evenly from one end of the arc to the
 * other.
 */
package com.telralor;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

/**
 * Path menu whose items open on an arc around the button. Angles are in degrees, 0 pointing
 * right and 90 pointing down. Unless setArc gives the arc, it spans the quarter that faces into
 * the screen from the button's corner, e.g. 180 to 270 (left to up) for BottomRight.
 */
public class ArcMenu extends PathMenuLayout {

	private boolean arcSet = false;
	private float fromDegrees;
	private float toDegrees;

	public ArcMenu(Context context) {
		super(context);
	}

	public void setArc(float fromDegrees, float toDegrees) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.arcSet = true;
	}

	@Override
	PointF itemOffset(int index, int count, View item) {
		float from = fromDegrees;
		float to = toDegrees;
		if (!arcSet) {
			if (getPosition().toLowerCase().startsWith("center")) {
				from = 0;
				// A full circle drops its last step so the two ends do not meet; four items get 0,
				// 90, 180 and 270.
				to = 360 - 360f / Math.max(1, count);
			} else {
				from = isTop() ? (isLeft() ? 0 : 90) : (isLeft() ? 270 : 180);
				to = from + 90;
			}
		}
		// The radius grows with the number of items so neighbours do not overlap.
		int itemSize = Math.max(item.getWidth(), item.getHeight());
		double span = Math.toRadians(Math.abs(to - from));
		float radius = dp(100);
		if (count > 1 && span > 0) {
			// Total arc length needed, divided by the span; five 48dp items on a quarter arc need
			// 4 × 56dp / 1.571 ≈ 143dp, more than the 100dp floor.
			radius = (float) Math.max(radius, (count - 1) * (itemSize + dp(8)) / span);
		}
		float degrees = count > 1 ? from + (to - from) * index / (count - 1) : (from + to) / 2f;
		double angle = Math.toRadians(degrees);
		return new PointF((float) (radius * Math.cos(angle)), (float) (radius * Math.sin(angle)));
	}
}

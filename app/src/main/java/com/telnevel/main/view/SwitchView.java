/*
 * Keeps the checked flag and a separate thumb position from 0 to 1. The flag changes at once, and
 * the position follows it either instantly or through a 200 ms animator. onDraw reads only the
 * position, so the track colour and the thumb move together during the slide. A tap takes effect
 * on finger up: it flips the flag, tells the listener the new value and then runs performClick.
 */
package com.telnevel.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round white thumb. A tap toggles it, sliding the
 * thumb across; the track takes the tint colour when on and light grey when off. The listener
 * hears of changes made by the user, not of setChecked. A disabled switch is drawn faded and
 * ignores taps.
 */
public class SwitchView extends View
{
	public static interface OnSwitchStateChangeListener
	{
		public void onSwitchStateChanged(boolean isOn);
	}

	private boolean checked = false;
	private int tintColor = Color.rgb(76, 217, 100);
	private int offColor = Color.rgb(229, 229, 229);
	/** Thumb position, 0 at the off end and 1 at the on end. */
	private float position = 0f;
	private ValueAnimator animator;
	private OnSwitchStateChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchView(Context context)
	{
		super(context);
		setClickable(true);
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener)
	{
		this.listener = listener;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked, boolean animated)
	{
		this.checked = checked;
		// Setting the same state again still runs moveThumb, which simply restarts from the
		// current position.
		moveThumb(checked ? 1f : 0f, animated);
	}

	public void setTintColor(int tintColor)
	{
		this.tintColor = tintColor;
		invalidate();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Alpha fades the whole view, track and thumb alike.
		setAlpha(enabled ? 1f : 0.5f);
	}

	private void moveThumb(float target, boolean animated)
	{
		if (animator != null) {
			// Cancelling first stops an earlier animator from writing position after the new move
			// starts, as happens when the switch is tapped twice quickly.
			animator.cancel();
		}
		if (!animated) {
			position = target;
			invalidate();
			return;
		}
		// Starting from the current position rather than from 0 or 1 lets a second tap turn the
		// thumb back mid-slide.
		animator = ValueAnimator.ofFloat(position, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				position = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
			return false;
		// Only the up event toggles; down and move are consumed with no effect, and a cancelled
		// gesture never toggles.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setChecked(!checked, true);
			if (listener != null) {
				listener.onSwitchStateChanged(checked);
			}
			performClick();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The track keeps a 2:1 shape inside the view and is centred in it.
		float trackHeight = Math.min(height, width / 2f);
		// For a 100 by 40 area, the track is 40 high and 80 wide, and the left edge sits 10 px in
		// from the padding.
		float trackWidth = trackHeight * 2f;
		float left = getPaddingLeft() + (width - trackWidth) / 2f;
		float top = getPaddingTop() + (height - trackHeight) / 2f;
		track.set(left, top, left + trackWidth, top + trackHeight);
		float radius = trackHeight / 2f;

		paint.setStyle(Paint.Style.FILL);
		// The fill blends from the off colour to the tint as the thumb moves, so halfway it is the
		// mean of the two.
		paint.setColor(blend(offColor, tintColor, position));
		canvas.drawRoundRect(track, radius, radius, paint);

		// The thumb is inset by 6% of the track height; with a 40 px track its radius is 20 - 2.4
		// = 17.6.
		float inset = trackHeight * 0.06f;
		float thumbRadius = radius - inset;
		// The centre runs from left + radius at 0 to right - radius at 1, so it travels trackWidth
		// - trackHeight, which is 40 px on an 80 px track.
		float cx = track.left + radius + (trackWidth - 2 * radius) * position;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.rgb(200, 200, 200));
		canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
	}

	private static int blend(int from, int to, float ratio)
	{
		// Each channel, alpha included, is interpolated linearly and truncated: ratio 0 gives
		// from, ratio 1 gives to, and 229 and 76 at 0.5 give 152.
		float inverse = 1f - ratio;
		int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
		int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
		int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
		int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
		return Color.argb(a, r, g, b);
	}
}

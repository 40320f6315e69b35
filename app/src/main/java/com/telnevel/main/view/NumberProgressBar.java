/*
 * Recomputes the whole layout in onDraw from progress and the text width, so the text moves along
 * as the value changes and the bar parts shrink around it. Sizes are in pixels.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar out of 100: the reached part on the left, the percentage text where it ends, and
 * the unreached part on the right of the text.
 */
public class NumberProgressBar extends View
{
	private static final int MAX = 100;
	private int progress = 0;
	private int reachedBarColor = Color.rgb(66, 145, 241);
	private int unreachedBarColor = Color.rgb(204, 204, 204);
	private float reachedBarHeight = 4;
	private float unreachedBarHeight = 2;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		textPaint.setTextSize(20);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		String text = progress + "%";
		float textWidth = textPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// The text takes its own width plus a small gap on each side out of the track.
		float gap = textWidth / 4f;
		float track = right - left - textWidth - 2 * gap;
		if (track < 0)
			track = 0;
		float reachedEnd = left + track * progress / MAX;

		// At 0 no reached part is drawn and the text starts one gap from the left.
		if (progress > 0) {
			reachedPaint.setColor(reachedBarColor);
			canvas.drawRect(left, centerY - reachedBarHeight / 2f, reachedEnd, centerY + reachedBarHeight / 2f, reachedPaint);
		}
		float textStart = reachedEnd + gap;
		// The percentage text shares the reached colour; there is no separate text colour.
		textPaint.setColor(reachedBarColor);
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);

		float unreachedStart = textStart + textWidth + gap;
		// At 100 the unreached start equals right, so no unreached part is drawn.
		if (unreachedStart < right) {
			unreachedPaint.setColor(unreachedBarColor);
			canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2f, right, centerY + unreachedBarHeight / 2f, unreachedPaint);
		}
	}

	/**
	 * Values outside 0..100 are clamped.
	 */
	public void setProgress(int progress)
	{
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	public void setReachedBarColor(int color)
	{
		this.reachedBarColor = color;
		invalidate();
	}

	public void setUnreachedBarColor(int color)
	{
		this.unreachedBarColor = color;
		invalidate();
	}

	public void setReachedBarHeight(float height)
	{
		this.reachedBarHeight = height;
		invalidate();
	}

	public void setUnreachedBarHeight(float height)
	{
		this.unreachedBarHeight = height;
		invalidate();
	}

	public void setProgressTextSize(float size)
	{
		textPaint.setTextSize(size);
		invalidate();
	}
}

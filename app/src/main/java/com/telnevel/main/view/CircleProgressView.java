/*
 * Draws every part in onDraw from plain fields and four reused Paint objects; each setter only
 * stores a value or changes a paint and calls invalidate, so changes show on the next frame. Sizes
 * are in pixels: the default widths and text size are not scaled by density.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress wheel: a thin rim ring, a thicker bar arc drawn clockwise from 12 o'clock over
 * the rim, one-pixel contour circles on both edges of the bar, and a text in the centre. Progress
 * is given in degrees, 0 to 360.
 */
public class CircleProgressView extends View
{
	private int progress = 0;
	private int barWidth = 20;
	private int rimWidth = 20;
	private int barColor = Color.BLUE;
	private int rimColor = Color.LTGRAY;
	private int contourColor = Color.GRAY;
	private String text = "";

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();

	public CircleProgressView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		barPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStyle(Paint.Style.STROKE);
		contourPaint.setStyle(Paint.Style.STROKE);
		contourPaint.setStrokeWidth(1);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(30);
		textPaint.setColor(Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The ring is centred in the padded area, and the bar is the widest stroke, so half of it
		// is kept clear of the edge.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: a 200 by 200 view without padding and both widths 20 gives a diameter of 180 at
		// left and top 10, so the 20-pixel stroke reaches 0 and 200. A view smaller than the
		// stroke draws nothing.
		float diameter = Math.min(width, height) - Math.max(barWidth, rimWidth);
		if (diameter <= 0)
			return;
		float left = getPaddingLeft() + (width - diameter) / 2f;
		float top = getPaddingTop() + (height - diameter) / 2f;
		circleBounds.set(left, top, left + diameter, top + diameter);

		rimPaint.setColor(rimColor);
		rimPaint.setStrokeWidth(rimWidth);
		// Rim and bar share one circle; the rim is a full 360-degree stroke under the bar.
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);

		contourPaint.setColor(contourColor);
		// The contours sit half a bar width outside and inside the circle, on the bar's edges;
		// they follow barWidth even when the rim is wider.
		float half = barWidth / 2f;
		canvas.drawOval(new RectF(circleBounds.left - half, circleBounds.top - half,
				circleBounds.right + half, circleBounds.bottom + half), contourPaint);
		canvas.drawOval(new RectF(circleBounds.left + half, circleBounds.top + half,
				circleBounds.right - half, circleBounds.bottom - half), contourPaint);

		barPaint.setColor(barColor);
		barPaint.setStrokeWidth(barWidth);
		// Angle -90 is 12 o'clock and a positive sweep goes clockwise, so progress 90 fills the
		// top-right quarter.
		canvas.drawArc(circleBounds, -90, progress, false, barPaint);

		if (text != null && text.length() > 0) {
			// The baseline is moved down by half the glyph height so the text sits in the middle.
			float y = circleBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
			canvas.drawText(text, circleBounds.centerX(), y, textPaint);
		}
	}

	/**
	 * Degrees of the bar arc; values outside 0..360 are clamped.
	 */
	public void setProgress(int degrees)
	{
		// Example: 450 is drawn as 360 and -10 as 0.
		this.progress = Math.max(0, Math.min(360, degrees));
		invalidate();
	}

	public void setBarColor(int barColor)
	{
		this.barColor = barColor;
		invalidate();
	}

	public void setRimColor(int rimColor)
	{
		this.rimColor = rimColor;
		invalidate();
	}

	public void setContourColor(int contourColor)
	{
		this.contourColor = contourColor;
		invalidate();
	}

	public void setTextColor(int textColor)
	{
		textPaint.setColor(textColor);
		invalidate();
	}

	public void setBarWidth(int barWidth)
	{
		this.barWidth = barWidth;
		invalidate();
	}

	public void setRimWidth(int rimWidth)
	{
		this.rimWidth = rimWidth;
		invalidate();
	}

	public void setText(String text)
	{
		this.text = text;
		invalidate();
	}

	/**
	 * Size in pixels.
	 */
	public void setTextSize(int textSize)
	{
		textPaint.setTextSize(textSize);
		invalidate();
	}
}

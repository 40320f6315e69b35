/*
 * Draws everything in onDraw from the FlowNode it was given: background, then title and subtitle,
 * or only the count for a placeholder. Event, frame and placeholder flag are fixed at
 * construction; the frame's height becomes the view's minimum height, and getFrame and getEvent
 * hand both back to whoever places the view.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.telnevel.main.ui.Bounds;
import com.telnevel.main.ui.FlowNode;

/**
 * The label of one schedule event in its frame: a rounded block in the event's colour with its
 * title and, below it, its subtitle, each cut to one line. A placeholder stands for the events that
 * did not fit in the row and shows "+n", n being how many it stands for.
 */
public class NodeView extends View
{
	private final FlowNode event;
	private final Bounds frame;
	private final boolean placeholder;
	private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint subtitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF box = new RectF();

	/**
	 * Text sizes are in sp.
	 */
	public NodeView(Context context, FlowNode event, float titleSize, float subtitleSize, Bounds frame, boolean placeholder)
	{
		super(context);
		this.event = event;
		this.frame = frame;
		this.placeholder = placeholder;
		titlePaint.setColor(Color.WHITE);
		titlePaint.setFakeBoldText(true);
		titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, titleSize,
				getResources().getDisplayMetrics()));
		subtitlePaint.setColor(Color.WHITE);
		subtitlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, subtitleSize,
				getResources().getDisplayMetrics()));
		setMinimumHeight(frame.height);
	}

	public Bounds getFrame()
	{
		return frame;
	}

	public FlowNode getEvent()
	{
		return event;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Corner radius and inner padding are 3 dp each, scaled by screen density.
		float radius = getResources().getDisplayMetrics().density * 3;
		box.set(0, 0, getWidth(), getHeight());
		backgroundPaint.setColor(event.getColor());
		canvas.drawRoundRect(box, radius, radius, backgroundPaint);

		float padding = getResources().getDisplayMetrics().density * 3;
		float available = getWidth() - 2 * padding;
		// A view narrower than its padding keeps the coloured block but shows no text.
		if (available <= 0)
			return;
		if (placeholder) {
			// The outputs hold the placeholder itself first, then every event linked to it.
			String more = "+" + Math.max(1, event.getOutputs().size());
			float x = (getWidth() - titlePaint.measureText(more)) / 2f;
			// x can be negative when the count is wider than the view; it is clamped so the text
			// starts at the left edge.
			canvas.drawText(more, Math.max(0, x), padding - titlePaint.ascent(), titlePaint);
			return;
		}
		// Ascent is negative, so padding minus ascent puts the top of the title glyphs at the
		// padding line.
		float y = padding - titlePaint.ascent();
		String title = event.getTitle() == null ? "" : event.getTitle();
		canvas.drawText(TextUtils.ellipsize(title, titlePaint, available, TextUtils.TruncateAt.END).toString(),
				padding, y, titlePaint);
		String subtitle = event.getSubtitle();
		if (!TextUtils.isEmpty(subtitle)) {
			// The next baseline sits one title descent plus one subtitle ascent lower, so the
			// lines touch without overlapping; a subtitle whose baseline would fall below the view
			// is left out.
			y += titlePaint.descent() - subtitlePaint.ascent();
			if (y <= getHeight()) {
				canvas.drawText(TextUtils.ellipsize(subtitle, subtitlePaint, available, TextUtils.TruncateAt.END).toString(),
						padding, y, subtitlePaint);
			}
		}
	}
}

/*
 * Wraps a GradientDrawable and keeps a copy of its fill colour in a field, so the colour set last
 * can be read back; every other Drawable call is forwarded to the wrapped shape.
 */
package com.telnevel.main.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A background shape whose fill colour can be read back as an int, so that Animator can animate it
 * from its current colour. Drawing is done by a GradientDrawable.
 */
public class GradientColorDrawable extends Drawable {
    private final GradientDrawable shape = new GradientDrawable();
    private int color;

    public GradientColorDrawable(int color) {
        setColor(color);
    }

    public int getColor() {
        return color;
    }

    /**
     * Stores the colour, pushes it to the shape and invalidates, so a view using this background
     * redraws on each animation step.
     */
    public void setColor(int color) {
        this.color = color;
        shape.setColor(color);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        shape.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        shape.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        shape.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shape.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return shape.getOpacity();
    }
}

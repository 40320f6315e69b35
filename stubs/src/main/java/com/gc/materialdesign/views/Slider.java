// Stands in for the MaterialDesign library's slider (com.gc.materialdesign): a drawn track and thumb picking an int value.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Slider extends View {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private int max = 100;
    private int min = 0;
    private int value = 0;
    private int color = Color.parseColor("#4CAF50");
    private boolean showNumberIndicator;
    private boolean pressed;
    private OnValueChangedListener onValueChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // android:background in the layout is ignored here, so the colour stays the default green
        // until setBackgroundColor is called; the library takes its colour from that attribute.
        if (attrs != null) {
            // max, min, value and showNumberIndicator may come as attributes of the app namespace
            max = attrs.getAttributeIntValue(APP_NAMESPACE, "max", max);
            min = attrs.getAttributeIntValue(APP_NAMESPACE, "min", min);
            value = Math.max(min, Math.min(max, attrs.getAttributeIntValue(APP_NAMESPACE, "value", min)));
            showNumberIndicator = attrs.getAttributeBooleanValue(APP_NAMESPACE, "showNumberIndicator", false);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** The colour of the filled track and the thumb; the view has no background of its own. */
    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        if (value > max) {
            setValue(max);
        }
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        if (value < min) {
            setValue(min);
        }
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setShowNumberIndicator(boolean showNumberIndicator) {
        this.showNumberIndicator = showNumberIndicator;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float positionOf(int value) {
        float left = getPaddingLeft() + thumbRadius();
        float right = getWidth() - getPaddingRight() - thumbRadius();
        float fraction = max > min ? (value - min) / (float) (max - min) : 0;
        return left + fraction * (right - left);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.6f;
        float start = positionOf(min);
        float end = positionOf(max);
        float x = positionOf(value);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.parseColor("#B0B0B0"));
        canvas.drawLine(x, cy, end, cy, paint);
        paint.setColor(isEnabled() ? color : Color.GRAY);
        canvas.drawLine(start, cy, x, cy, paint);
        canvas.drawCircle(x, cy, pressed ? thumbRadius() * 1.5f : thumbRadius(), paint);
        // The value is drawn in a bubble above the thumb here; the library shows it in a separate
        // floating indicator.
        if (showNumberIndicator && pressed) {
            float bubble = 14 * density;
            float by = cy - thumbRadius() * 1.5f - bubble;
            canvas.drawCircle(x, by, bubble, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * density);
            canvas.drawText(String.valueOf(value), x, by + 4 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                getParent().requestDisallowInterceptTouchEvent(true);
                pressed = true;
                // fall through: the touch point sets the value at once
            case MotionEvent.ACTION_MOVE:
                float start = positionOf(min);
                float end = positionOf(max);
                float fraction = end > start ? (event.getX() - start) / (end - start) : 0;
                fraction = Math.max(0, Math.min(1, fraction));
                int newValue = min + Math.round(fraction * (max - min));
                if (newValue != value) {
                    value = newValue;
                    if (onValueChangedListener != null) {
                        onValueChangedListener.onValueChanged(value);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
        }
        return false;
    }
}

// Stands in for SlideBar (com.king.view.slidebar): a vertical letter index bar reporting the letter under the finger.
package com.king.view.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class SlideBar extends View {

    public interface OnTouchLetterChangeListenner {
        /** isTouched is false once the finger lifts, with the last letter touched. */
        void onTouchLetterChange(boolean isTouched, String letter);
    }

    private String[] letters = new String[0];
    private int defaultColor = Color.GRAY;
    private int chooseColor = Color.BLACK;
    private int chosen = -1;
    private boolean touched;
    private OnTouchLetterChangeListenner listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    /**
     * The only constructor takes a Context, so this stub cannot be inflated from layout XML,
     * unlike the library's view, which can also be declared in a layout.
     */
    public SlideBar(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public void setChooseColor(int chooseColor) {
        this.chooseColor = chooseColor;
        invalidate();
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
        requestLayout();
        invalidate();
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (24 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (letters.length * 16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) {
            return;
        }
        if (touched) {
            canvas.drawColor(0x22000000);
        }
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == chosen && touched ? chooseColor : defaultColor);
            paint.setFakeBoldText(i == chosen && touched);
            float y = getPaddingTop() + cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.length;
        int index = (int) ((event.getY() - getPaddingTop()) / cell);
        index = Math.max(0, Math.min(letters.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (!touched || index != chosen) {
                    touched = true;
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchLetterChange(true, letters[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                if (listener != null && chosen >= 0) {
                    listener.onTouchLetterChange(false, letters[chosen]);
                }
                invalidate();
                return true;
        }
        return false;
    }
}

// Stand-in for SelectableTextHelper (com.jaeger.library): long-press selects a word in a TextView, with draggable handles.
package com.jaeger.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SelectableTextHelper {

    public static class Builder {
        private final TextView textView;
        private int selectedColor = 0xFFAFE1F4;
        private int cursorHandleColor = 0xFF0D7AFF;
        private float cursorHandleSizeInDp = 24;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public Builder setCursorHandleColor(int cursorHandleColor) {
            this.cursorHandleColor = cursorHandleColor;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float cursorHandleSizeInDp) {
            this.cursorHandleSizeInDp = cursorHandleSizeInDp;
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }

    private final TextView textView;
    private final BackgroundColorSpan span;
    private final Handle startHandle;
    private final Handle endHandle;
    private OnSelectListener listener;
    private int start = -1, end = -1;
    private float touchX, touchY;
    private boolean longPressed;

    public SelectableTextHelper(Builder builder) {
        textView = builder.textView;
        span = new BackgroundColorSpan(builder.selectedColor);
        int size = (int) (builder.cursorHandleSizeInDp * textView.getResources().getDisplayMetrics().density);
        startHandle = new Handle(textView.getContext(), size, builder.cursorHandleColor, true);
        endHandle = new Handle(textView.getContext(), size, builder.cursorHandleColor, false);
        textView.setOnTouchListener((v, event) -> {
            touchX = event.getX();
            touchY = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) longPressed = false;
            if (event.getActionMasked() == MotionEvent.ACTION_UP && !longPressed) clearSelection();
            return false;
        });
        textView.setOnLongClickListener(v -> {
            longPressed = true;
            selectWordAt(textView.getOffsetForPosition(touchX, touchY));
            return true;
        });
    }

    public void setSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void selectWordAt(int offset) {
        CharSequence text = textView.getText();
        if (text.length() == 0) return;
        offset = Math.max(0, Math.min(offset, text.length() - 1));
        int s = offset, e = offset + 1;
        if (Character.isLetterOrDigit(text.charAt(offset))) {
            while (s > 0 && Character.isLetterOrDigit(text.charAt(s - 1))) s--;
            while (e < text.length() && Character.isLetterOrDigit(text.charAt(e))) e++;
        }
        select(s, e);
    }

    private void select(int s, int e) {
        if (!(textView.getText() instanceof Spannable)) {
            textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        }
        Spannable text = (Spannable) textView.getText();
        start = Math.min(s, e);
        end = Math.max(s, e);
        text.removeSpan(span);
        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the two handles appear here. SelectableTextHelper itself also pops up a copy and
        // select-all menu over a new selection.
        startHandle.show(start);
        endHandle.show(end);
        if (listener != null) listener.onTextSelected(text.subSequence(start, end));
    }

    private void clearSelection() {
        if (start < 0) return;
        if (textView.getText() instanceof Spannable) ((Spannable) textView.getText()).removeSpan(span);
        start = end = -1;
        startHandle.dismiss();
        endHandle.dismiss();
    }

    /** A round handle below the text at one end of the selection; dragging it moves that end. */
    private class Handle extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final PopupWindow popup;
        private final int size;
        private final boolean isStart;

        Handle(Context context, int size, int color, boolean isStart) {
            super(context);
            this.size = size;
            this.isStart = isStart;
            paint.setColor(color);
            popup = new PopupWindow(this, size, size);
            popup.setClippingEnabled(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            canvas.drawRect(isStart ? r : 0, 0, isStart ? size : r, r, paint);
        }

        void show(int offset) {
            Layout layout = textView.getLayout();
            if (layout == null || textView.getWindowToken() == null) return;
            int[] loc = new int[2];
            textView.getLocationInWindow(loc);
            int line = layout.getLineForOffset(offset);
            int x = loc[0] + textView.getTotalPaddingLeft() + (int) layout.getPrimaryHorizontal(offset) - (isStart ? size : 0);
            int y = loc[1] + textView.getTotalPaddingTop() + layout.getLineBottom(line);
            if (popup.isShowing()) {
                popup.update(x, y, -1, -1);
            } else {
                popup.showAtLocation(textView, 0, x, y);
            }
        }

        void dismiss() {
            popup.dismiss();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                int[] loc = new int[2];
                textView.getLocationOnScreen(loc);
                int offset = textView.getOffsetForPosition(event.getRawX() - loc[0], event.getRawY() - loc[1] - size);
                // A handle dragged past the other end stops moving here. In SelectableTextHelper
                // the two handles swap roles and the selection keeps following the finger.
                if (isStart && offset < end) {
                    select(offset, end);
                } else if (!isStart && offset > start) {
                    select(start, offset);
                }
            }
            return true;
        }
    }
}

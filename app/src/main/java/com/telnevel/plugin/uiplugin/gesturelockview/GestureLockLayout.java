/*
 * A custom View that draws the dot grid and turns a finger's path across it into an ordered list
 * of dot numbers. onTouchEvent adds dots as the finger passes over them and fills in any dot that
 * a straight segment jumps over. On release, finishGesture judges the pattern against minCount,
 * mode and answer, sets state and calls the listener. state picks the colour of the lines and the
 * selected dots, and finished keeps the result on screen until the next touch.
 */
package com.telnevel.plugin.uiplugin.gesturelockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern lock: a dotCount x dotCount grid of dots, numbered row by row from 0, joined by
 * dragging a finger across them. In mode 0 (setting a pattern) the first pattern drawn becomes
 * the answer and the next ones are checked against it; in any other mode every pattern is
 * checked against the answer. The drawn pattern stays shown until resetGesture or the next touch.
 */
public class GestureLockLayout extends View {

    public interface OnLockResetListener {
        /**
         * The pattern joined fewer dots than the minimum.
         */
        void onConnectCountUnmatched(int connectCount, int minCount);

        /**
         * The first pattern in mode 0; it is now the answer.
         */
        void onFirstPasswordFinished(List<Integer> answerList);

        /**
         * A pattern checked against the answer.
         */
        void onSetPasswordFinished(boolean isMatched, List<Integer> answerList);
    }

    /**
     * Lines and selected dots share one colour: COLOR_ERROR in STATE_ERROR, COLOR_SELECTED
     * otherwise. Unselected dots always use COLOR_NORMAL.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_SELECTED = 1;
    private static final int STATE_ERROR = 2;

    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#2196F3");
    private static final int COLOR_ERROR = Color.parseColor("#F44336");

    private int dotCount = 3;
    private int minCount = 3;
    private int mode = 0;
    private List<Integer> answer = new ArrayList<Integer>();
    private List<Integer> selected = new ArrayList<Integer>();
    private int state = STATE_NORMAL;
    /**
     * Set when the finger lifts. It blocks further selection and hides the line to the finger
     * until the next down event resets it.
     */
    private boolean finished = false;
    private float fingerX;
    private float fingerY;
    private OnLockResetListener onLockResetListener;

    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureLockLayout(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        // The same dot numbers mean other places in a grid of a new size, so the drawn pattern is
        // cleared.
        resetGesture();
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * With no dots the answer is cleared, so in mode 0 the next pattern becomes the answer again.
     */
    public void setAnswer(int... answer) {
        // The dots are copied into a new list in the given order, because finishGesture's
        // comparison depends on order.
        this.answer = new ArrayList<Integer>();
        for (int dot : answer) {
            this.answer.add(dot);
        }
    }

    public void resetGesture() {
        selected.clear();
        state = STATE_NORMAL;
        finished = false;
        invalidate();
    }

    public void setOnLockResetListener(OnLockResetListener onLockResetListener) {
        this.onLockResetListener = onLockResetListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is 300dp, and any side not fixed exactly takes the smaller of the two sizes
        // so the view stays square. For example, at density 3 with width AT_MOST 1080 and height
        // UNSPECIFIED, both sides resolve to 900 px.
        int defaultSize = (int) (300 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : size,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : size);
    }

    /*点阵为正方形，居中于视图中*/
    private float cellSize() {
        // For example, a 900 x 600 view with dotCount 3 gives cells of 200 px.
        return Math.min(getWidth(), getHeight()) / (float) dotCount;
    }

    private float centerX(int dot) {
        // Centres the square grid. In the 900 x 600 view the x offset is 150, so dot 4 (row 1,
        // column 1) sits at x 150 + 1.5 * 200 = 450 and at y 0 + 1.5 * 200 = 300.
        float offset = (getWidth() - cellSize() * dotCount) / 2;
        return offset + (dot % dotCount + 0.5f) * cellSize();
    }

    private float centerY(int dot) {
        float offset = (getHeight() - cellSize() * dotCount) / 2;
        return offset + (dot / dotCount + 0.5f) * cellSize();
    }

    /*手指所在的点，不在任何点上时为-1*/
    private int dotAt(float x, float y) {
        // Hit circles with a radius of 0.35 cell never overlap (0.7 < 1), so the first match is
        // the only one. The gaps between them let a finger pass without selecting anything.
        float radius = cellSize() * 0.35f;
        for (int dot = 0; dot < dotCount * dotCount; dot++) {
            float dx = x - centerX(dot);
            float dy = y - centerY(dot);
            if (dx * dx + dy * dy <= radius * radius) {
                return dot;
            }
        }
        return -1;
    }

    /*连线跨过的中间点也一并连上，如3x3中从0到2会经过1*/
    private void select(int dot) {
        // A dot joins a pattern only once, so crossing it again adds nothing.
        if (selected.contains(dot)) {
            return;
        }
        if (!selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            int rowStep = dot / dotCount - last / dotCount;
            int colStep = dot % dotCount - last % dotCount;
            // The gcd of the row and column steps is the number of equal grid steps along the
            // segment, and the dot at each inner step is filled in. In a 3 x 3 grid, 0 to 8 has
            // steps 2 and 2, gcd 2, and adds 4; 0 to 2 has steps 0 and 2, gcd 2, and adds 1; 0 to
            // 5 has gcd 1 and adds nothing.
            int steps = gcd(Math.abs(rowStep), Math.abs(colStep));
            for (int i = 1; i < steps; i++) {
                int between = last + (rowStep / steps * i) * dotCount + colStep / steps * i;
                // A dot in between that is already in the pattern is skipped rather than repeated.
                if (!selected.contains(between)) {
                    selected.add(between);
                }
            }
        }
        selected.add(dot);
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch after a finished pattern clears it and starts a new one.
                if (finished) {
                    resetGesture();
                }
                state = STATE_SELECTED;
                selectAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!finished) {
                    selectAt(fingerX, fingerY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!finished) {
                    finishGesture();
                }
                break;
        }
        // Redraws on every event so the line follows the finger. Returning true keeps the MOVE and
        // UP events coming to this view.
        invalidate();
        return true;
    }

    private void selectAt(float x, float y) {
        int dot = dotAt(x, y);
        if (dot >= 0) {
            select(dot);
        }
    }

    private void finishGesture() {
        finished = true;
        // A touch that hit no dot ends quietly, with no callback.
        if (selected.isEmpty()) {
            state = STATE_NORMAL;
            return;
        }
        // The listener gets a copy, so clearing selected later does not change the list it holds.
        List<Integer> pattern = new ArrayList<Integer>(selected);
        // Length is checked first, so in mode 0 a first pattern that is too short does not become
        // the answer.
        if (pattern.size() < minCount) {
            state = STATE_ERROR;
            if (onLockResetListener != null) {
                onLockResetListener.onConnectCountUnmatched(pattern.size(), minCount);
            }
        } else if (mode == 0 && answer.isEmpty()) {
            answer = new ArrayList<Integer>(pattern);
            state = STATE_SELECTED;
            if (onLockResetListener != null) {
                onLockResetListener.onFirstPasswordFinished(pattern);
            }
        } else {
            // List equality compares order as well as dots, so 0-1-2 does not match 2-1-0.
            boolean matched = pattern.equals(answer);
            state = matched ? STATE_SELECTED : STATE_ERROR;
            if (onLockResetListener != null) {
                onLockResetListener.onSetPasswordFinished(matched, pattern);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        int activeColor = state == STATE_ERROR ? COLOR_ERROR : COLOR_SELECTED;

        // Lines are drawn before dots so the dots sit on top of them.
        linePaint.setColor(activeColor);
        linePaint.setStrokeWidth(cell * 0.04f);
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        // While the finger is down, a line runs from the last dot to the finger.
        if (!finished && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }

        ringPaint.setStrokeWidth(cell * 0.02f);
        for (int dot = 0; dot < dotCount * dotCount; dot++) {
            boolean on = selected.contains(dot);
            int color = on ? activeColor : COLOR_NORMAL;
            dotPaint.setColor(color);
            canvas.drawCircle(centerX(dot), centerY(dot), cell * 0.1f, dotPaint);
            if (on) {
                ringPaint.setColor(color);
                canvas.drawCircle(centerX(dot), centerY(dot), cell * 0.3f, ringPaint);
            }
        }
    }
}

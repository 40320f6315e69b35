/*
 * Draws a clock-in dial: a circle image, a round-capped arc that fills clockwise from the top as
 * the current time moves from the start time to the end time, the current time text in the center,
 * and a caption above and below it. A Timer re-formats the current time every five seconds and
 * posts a redraw only when the text changes; attaching to a window starts it, detaching cancels it
 * and recycles the bitmap, and attaching again rebuilds both.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import util.DateUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ClockInView extends View {

    private static final String TAG = "q";
    private Timer timer;
    private TimerTask dateTask;

    private Paint arcPaint;
    private Paint bitmapPaint;
    private RectF arcBounds;

    private TextPaint topTextPaint;
    private TextPaint dateTextPaint;
    private TextPaint bottomTextPaint;

    private Bitmap circleBitmap;
    private int defaultHeight;
    private String currentDate;
    private int bitmapHeight;
    //圆弧屏图与View的距离
    private float arcPadding, arcHalfWidth, textGap, strokeWidth;

    /**
     * startTime and endTime are parsed with the pattern HH:mm in getARC, so the setters expect
     * that form.
     */
    private String topText = "上班时间", bottomText = "点击或摇一摇打卡签到", startTime = "14:30", endTime = "15:30";


    public ClockInView(Context context) {
        super(context);

        init();
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest before truncation; 14dp at density 1.5 gives 21.5, stored
        // as 21.
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Returns the arc sweep in degrees: 360 after the end time, 0 before the start time, otherwise
     * the elapsed share of the window; with 14:30 to 15:30 and a current time of 15:00, 30 of 60
     * minutes gives 180. currentDate is parsed with the same HH:mm pattern as the bounds.
     */
    private long getARC() {
        Date nowDate = DateUtils.parse(currentDate, "HH:mm");
        Date dateStart = DateUtils.parse(getStartTime(), "HH:mm");
        Date dateEnd = DateUtils.parse(getEndTime(), "HH:mm");
        long now = nowDate.getTime();
        long start = dateStart.getTime();
        long end = dateEnd.getTime();
        if (now > end) {
            Log.d(TAG, "11111");
            return 360;
        } else if (now < start || end < now) {
            Log.d(TAG, "33333");
            return 0;
        } else {
            Log.d(TAG, "22222");
            long crrent = nowDate.getTime() - dateStart.getTime();
            long all = dateEnd.getTime() - dateStart.getTime();
            Log.d(TAG, "22222:" + crrent + "--" + all + "--" + (crrent / (float) all));
            return (long) (360 * (crrent / (float) all));
        }
    }

    private float getDpi() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        Log.d(TAG, density + "--density--" + densityDpi);
        return density;
    }

    public void init() {
        Date nowDate = new Date();
        circleBitmap = BitmapFactory.decodeResource(getResources(), res.R.drawable.circle);
        currentDate = DateUtils.format(nowDate);
        bitmapHeight = circleBitmap.getHeight();
        // The extra 20 pixels leave room for the 10 pixel top offset used when drawing the bitmap.
        defaultHeight = bitmapHeight + 20;
        float density = getDpi();
        //以1.5倍密度为基准换算绘制尺寸
        float unit = (float) (density / 1.5 * 186);
        float unit1 = (float) (density / 1.5 * 15.5);
        float unit2 = (float) (density / 1.5 * 16);
        float unit3 = (float) (density / 1.5 * 67);
        // At density 3.0 each value doubles: arcHalfWidth 372, arcPadding 31, strokeWidth 32,
        // textGap 134.
        arcHalfWidth = unit;
        arcPadding = unit1;
        strokeWidth = unit2;
        textGap = unit3;
        arcPaint = new Paint();
        arcPaint.setColor(Color.parseColor("#ffbd1c"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF();

        topTextPaint = new TextPaint();
        topTextPaint.setColor(Color.parseColor("#ffffff"));
        topTextPaint.setTextSize(dpToPx(getContext(), 14));
        topTextPaint.setAntiAlias(true);


        dateTextPaint = new TextPaint();
        dateTextPaint.setColor(Color.parseColor("#ffbd1e"));
        dateTextPaint.setTextSize(dpToPx(getContext(), 65));
        dateTextPaint.setAntiAlias(true);

        bottomTextPaint = new TextPaint();
        bottomTextPaint.setColor(Color.parseColor("#b2b0d8"));
        bottomTextPaint.setTextSize(dpToPx(getContext(), 14));
        bottomTextPaint.setAntiAlias(true);

        // The task is created here so the first attach can schedule it; a TimerTask can be
        // scheduled only once, which is why onAttachedToWindow builds a fresh pair after a detach.
        timer = new Timer();
        dateTask = createDateTask();
    }

    public String getBottomText() {
        return bottomText;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTopText() {
        return topText;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
            dateTask = createDateTask();
        }
        if (circleBitmap == null || circleBitmap.isRecycled()) {
            circleBitmap = BitmapFactory.decodeResource(getResources(), res.R.drawable.circle);
        }
        // First check after one second, then every five seconds, on the Timer's background thread.
        timer.schedule(dateTask, 1000, 5000);
    }

    private TimerTask createDateTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Date nowDate = new Date();
                String nowDateDate = DateUtils.format(nowDate);
                // Redraws only when the formatted text changes; postInvalidate is used because
                // this runs off the UI thread.
                if (!currentDate.equals(nowDateDate)) {
                    currentDate = nowDateDate;
                    Log.d(TAG, nowDateDate);
                    postInvalidate();
                }
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nulling the timer makes the next attach create a new Timer and task, since a cancelled
        // Timer accepts no more tasks.
        timer.cancel();
        timer = null;
        if (circleBitmap != null && !circleBitmap.isRecycled()) {
            circleBitmap.recycle();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Horizontal centering uses the bitmap height as its width, so it centers a square image;
        // the top edge sits 10 pixels down.
        canvas.drawBitmap(circleBitmap, (getWidth() - bitmapHeight) / 2, 10, bitmapPaint);
        long angle = getARC();
        arcBounds.set(getWidth() / 2 - arcHalfWidth, arcPadding, getWidth() / 2 + arcHalfWidth, getHeight() - arcPadding);
        Log.d(TAG, "rectF:" + arcBounds);
        // Starting at 270 degrees puts the arc's start at the top, sweeping clockwise by the angle
        // from getARC.
        canvas.drawArc(arcBounds, 270, angle, false, arcPaint);
        float currentDateHeight = dateTextPaint.descent() + dateTextPaint.ascent();
        Log.d("TAG", "" + currentDateHeight);
        // ascent is negative, so subtracting ascent plus descent and halving puts the text's
        // vertical middle on the view's center line.
        float fromTop = (getHeight() - currentDateHeight) / 2;
        canvas.drawText(currentDate, (getWidth() - dateTextPaint.measureText(currentDate)) / 2, fromTop, dateTextPaint);

        float bottomTextHeight = bottomTextPaint.descent() + bottomTextPaint.ascent();
        float fromBottom = (getHeight() - bottomTextHeight) / 2;
        // Both captions use the bottom paint's centered baseline, shifted by textGap downward here
        // and upward for the top text.
        canvas.drawText(getBottomText(), getWidth()/2f - bottomTextPaint.measureText(getBottomText())/2, fromBottom + textGap, bottomTextPaint);
        Log.d("TAG", "" + bottomTextHeight);


        float topTextHeight = topTextPaint.descent() + topTextPaint.ascent();
        canvas.drawText(getTopText(), getWidth()/2f - topTextPaint.measureText(getTopText())/2, fromBottom - textGap, topTextPaint);
        Log.d("TAG", "" + topTextHeight);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST, as from wrap_content, gets the bitmap-based defaultHeight; other modes keep the
        // given height, which is always reported as exact.
        if (mode == MeasureSpec.AT_MOST) {
            height = defaultHeight;
        }
        Log.d(TAG, "width:" + width + "--height:" + height+ "--mode:" + heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        // Setters call invalidate, so they must run on the UI thread.
        invalidate();
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        invalidate();
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        invalidate();
    }

    public void setTopText(String topText) {
        this.topText = topText;
        invalidate();
    }
}

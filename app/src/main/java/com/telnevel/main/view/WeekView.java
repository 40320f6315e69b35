/*
 * Draws a 24-hour grid with solid hour lines, dashed half-hour lines, hour labels in the left
 * padding and separators between days. It also lays out clickable NodeView labels for the events a
 * delegate supplies. The delegate provides the stroke width and the event lists per column for
 * scheduleTag, and it receives clicks. setMinimumMinutes divides the frame height into time
 * blocks, and layoutEvents passes those block sizes to a NodeRowLayout for each column. It then
 * shifts each returned label by the left padding, its column and labelOffset so the label lines up
 * with the grid drawn in onDraw. The frame must be set before setMinimumMinutes reads it, and the
 * constructor keeps that order.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.telnevel.main.ui.Bounds;
import com.telnevel.main.ui.FlowNode;
import com.telnevel.main.ui.LineTextSource;
import com.telnevel.main.ui.NodeRowLayout;

import java.util.ArrayList;
import java.util.List;

public class WeekView extends RelativeLayout {
    public enum MinuteInterval {
        OneHour, HalfOfHour, FifteenMinutes, OneMinute
    }

    private static final String[] hourLabels = {
            " 0:00", " 1:00", " 2:00", " 3:00", " 4:00", " 5:00", " 6:00", " 7:00", " 8:00",
            " 9:00", " 10:00", " 11:00", " 12:00", " 13:00", " 14:00", " 15:00", " 16:00",
            " 17:00", " 18:00", " 19:00", " 20:00", " 21:00", " 22:00", " 23:00", " 24:00"};

    /**
     * Number of time blocks in 24 hours; together with oneBlockHeight it is derived from the frame
     * height in setMinimumMinutes and passed to NodeRowLayout.
     */
    private int blocksPerDay;
    private LineTextSource<FlowNode> delegate;
    private Bounds frame;
    /**
     * Half the pixel height of a 12 px glyph. Every grid line and event label is shifted down by
     * it, which keeps grid and labels aligned and puts the top of the first hour label at about
     * the top edge.
     */
    private int labelOffset;

    private int leftTimeColor = Color.BLACK;
    private int lineColor = Color.GRAY;
    private int linePadding = 50;
    private int maxCol = 2;
    private int moreEventWidth = 50;
    private int numberOfDay;
    private int oneBlockHeight;
    private int textHeight;

    private int scheduleTag;

    public WeekView(
            Context context, Bounds frame, LineTextSource<FlowNode> delegate, int numberOfDay,
            MinuteInterval minuteInterval, int maxCol, int scheduleTag
    ) {
        super(context);
        // Lets onDraw run on this RelativeLayout, which is where the grid is drawn.
        setWillNotDraw(false);

        this.numberOfDay = 1;

        this.frame = frame;
        this.delegate = delegate;
        this.numberOfDay = numberOfDay;

        Paint textPaint = new Paint();
        textPaint.setTextSize(12);
        Rect rect = new Rect();
        // Measures only the first character of the sample string, at the 12 px size the labels
        // use; its height sets both labelOffset and textHeight.
        textPaint.getTextBounds("10:00 AM", 0, 1, rect);
        labelOffset = rect.height() / 2;
        textHeight = rect.height();

        this.maxCol = maxCol;
        setMinimumMinutes(minuteInterval);
        this.scheduleTag = scheduleTag;
    }


    private void drawGrid(
            Canvas canvas
    ) {
        Paint gridPaint = new Paint();
        gridPaint.setTextSize(12);
        gridPaint.setColor(leftTimeColor);
        gridPaint.setStrokeWidth(getLineWidth());
        gridPaint.setAntiAlias(true);
        // The frame height is split into 48 half-hour rows; a 1920 px frame gives 40 px rows, the
        // same as the HalfOfHour block height.
        float dashLineHeight = frame.height / 48.0f;

        // Hour labels, vertically centred on every second line
        for (int j = 0; j < 24; j++) {
            // Hour labels sit on every second row, so with 40 px rows hour j is centred on y =
            // labelOffset + 80 j. The baseline is moved half a text height below that line so the
            // glyphs straddle it.
            float medianPoint = labelOffset + dashLineHeight * 2 * j;
            canvas.drawText(hourLabels[j], 0, medianPoint - textHeight / 2 + textHeight, gridPaint);
        }

        for (int j = 0; j < 48; j++) {
            float y = j * dashLineHeight + labelOffset;
            // Even rows are hour lines drawn solid. Odd rows are half-hour lines drawn through a
            // separate stroke paint carrying a 5 px dash and gap effect, so the shared paint and
            // the hour lines stay solid.
            if ((j % 2) == 0) {
                canvas.drawLine(linePadding, y, frame.width, y, gridPaint);
            }
            else {
                Paint dashPaint = new Paint();
                dashPaint.setTextSize(12);
                dashPaint.setColor(leftTimeColor);
                dashPaint.setStyle(android.graphics.Paint.Style.STROKE);
                dashPaint.setStrokeWidth(getLineWidth());
                dashPaint.setAntiAlias(true);
                Path path = new Path();
                path.moveTo(linePadding, y);
                path.lineTo(frame.width, y);
                PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
                dashPaint.setPathEffect(effects);
                canvas.drawPath(path, dashPaint);

            }

        }

        // Column lines
        for (int j = 0; j < numberOfDay; j++) {
            // No separator is drawn at j = 0, where the first day starts at the label padding;
            // width 1080, padding 50 and 3 days put the lines at about x = 393 and 737.
            if (j == 0) {
                continue;
            }
            float xCor = linePadding + (float) (frame.width - linePadding) /numberOfDay* j;
            canvas.drawLine(xCor, labelOffset, xCor, frame.height, gridPaint);
        }
    }

    /**
     * Uses only the first width the delegate reports, and falls back to 1 when there is no
     * delegate or the delegate returns null.
     */
    private float getLineWidth() {
        List<Integer> lineWidths = null;
        if (delegate != null) {
            lineWidths = delegate.getLineWidths();
        }
        if (lineWidths == null) {
            lineWidths = new ArrayList<Integer>();
            lineWidths.add(1);
            lineWidths.add(1);
        }

        int width = lineWidths.get(0);
        return (float)width;
    }

    public void layoutEvents() {
        // Labels from the previous pass are removed first, so repeated calls do not stack
        // duplicate views.
        this.removeAllViews();
        this.invalidate();

        List<List<FlowNode>> columns = null;
        if ( delegate != null ) columns = delegate.getLines(scheduleTag);

        if ( (columns == null) || (columns.size() == 0) ) {
            return;
        }
        // Column width comes from the number of lists the delegate returns; for example, (1080 -
        // 50) over 2 lists gives 515 px each.
        int eventColumnWidth = (frame.width - linePadding) / columns.size();


        for (int j = 0, jLen = columns.size(); j < jLen; j++) {

            List<FlowNode> eachColumnEvents = columns.get(j);
            if ( (eachColumnEvents == null) || (eachColumnEvents.size() == 0) ) {
                continue;
            }

            for (int k = 0, kLen = eachColumnEvents.size(); k < kLen; k++) {
                FlowNode detailEvent = eachColumnEvents.get(k);
                detailEvent.reset();
            }
            // A new NodeRowLayout for each column gets the block count and block height from
            // setMinimumMinutes plus the column width; the frames of the labels it returns are
            // offset below by the column's position.
            NodeRowLayout eventLayout = new NodeRowLayout(
                    getContext(), blocksPerDay, eventColumnWidth, maxCol, oneBlockHeight,
                    moreEventWidth
            );
            List<NodeView> labels = eventLayout.layout(eachColumnEvents);
            if ( (labels == null) || (labels.size() == 0) ) {
                continue;
            }

            for (NodeView eventLabel: labels) {
                RelativeLayout.LayoutParams layoutParam =
                        new RelativeLayout.LayoutParams(
                                eventLabel.getFrame().width,
                                eventLabel.getFrame().height
                        );

                // The label is moved right by the label padding plus j column widths. It is moved
                // down by labelOffset, the offset the grid lines use, plus one pixel.
                layoutParam.setMargins(
                        linePadding + eventLabel.getFrame().x + j * eventColumnWidth,
                        eventLabel.getFrame().y + labelOffset + 1, 0, 0
                );
                eventLabel.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (delegate != null) {
                                    // The sender passed on is this listener, not the WeekView. The
                                    // cast holds because the listener is set only on NodeView
                                    // labels.
                                    delegate.setLineItem(this, ((NodeView)view).getEvent());
                                }
                            }
                        }
                );

                this.addView(eventLabel, layoutParam);
            }
        }

    }

    public LineTextSource<FlowNode> getDelegate() {
        return delegate;
    }

    public Bounds getFrame() {
        return frame;
    }

    public int getLeftTimeColor() {
        return leftTimeColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getLinePadding() {
        return linePadding;
    }

    public int getMaxCol() {
        return maxCol;
    }

    public int getMoreEventWidth() {
        return moreEventWidth;
    }

    public int getNumberOfDay() {
        return numberOfDay;
    }

    public int getOneBlockHeight() {
        return oneBlockHeight;
    }

    /**
     * The grid is painted here, and a ViewGroup draws its children after onDraw, so the event
     * labels appear on top of the lines.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    public void setDelegate(LineTextSource<FlowNode> delegate) {
        this.delegate = delegate;
    }

    /**
     * Only replaces the bounds; blocksPerDay and oneBlockHeight keep the values computed from the
     * previous frame until setMinimumMinutes runs again.
     */
    public void setFrame(Bounds frame) {
        this.frame = frame;
    }

    public void setLeftTimeColor(int leftTimeColor) {
        this.leftTimeColor = leftTimeColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLinePadding(int linePadding) {
        this.linePadding = linePadding;
    }

    public void setMaxCol(int maxCol) {
        this.maxCol = maxCol;
    }

    public void setMinimumMinutes(MinuteInterval minuteInterval) {
        // The block height is frame height divided by the block count, using integer division. For
        // a 1920 px frame, OneHour gives 80, HalfOfHour 40, FifteenMinutes 20 and OneMinute 1,
        // which covers only 1440 of the 1920 px. A null interval reaches the final else and leaves
        // both fields unchanged.
        int oneBlockHeight = 0;
        int block = 0;
        if (minuteInterval == MinuteInterval.OneHour) {
            oneBlockHeight = frame.height / 24;
            block = 24;

        }
        else if (minuteInterval == MinuteInterval.HalfOfHour) {
            oneBlockHeight = frame.height / 48;
            block = 48;

        }
        else if (minuteInterval == MinuteInterval.FifteenMinutes) {
            oneBlockHeight = frame.height / 96;
            block = 96;

        }
        else if (minuteInterval == MinuteInterval.OneMinute) {
            oneBlockHeight = frame.height / 1440;
            block = 1440;
        }
        else {
            return;
        }

        this.oneBlockHeight = oneBlockHeight;
        this.blocksPerDay = block;
    }

    public void setMoreEventWidth(int moreEventWidth) {
        this.moreEventWidth = moreEventWidth;
    }

    public void setNumberOfDay(int numberOfDay) {
        this.numberOfDay = numberOfDay;
    }

    /**
     * Overrides the height computed by setMinimumMinutes without changing blocksPerDay.
     */
    public void setOneBlockHeight(int oneBlockHeight) {
        this.oneBlockHeight = oneBlockHeight;
    }

}

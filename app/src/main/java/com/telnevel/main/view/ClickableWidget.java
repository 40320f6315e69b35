/*
 * Shows a scrollable day-column schedule under a fixed header band of day titles, and passes every
 * data request and click from the inner WeekView on to a delegate. The widget's size is unknown
 * when it is constructed, so a one-shot pre-draw listener records the measured width and height.
 * It then builds a ScrollView that holds a 1920-pixel-tall WeekView. A refresh() call made before
 * that point is remembered in pendingShow and replayed once the build finishes. Each draw paints
 * the titles, and the first draw after the build or after refresh() asks the WeekView to lay out
 * its event labels. The widget implements LineTextSource itself so the WeekView can use it as its
 * delegate.
 */
package com.telnevel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.telnevel.main.ui.Bounds;
import com.telnevel.main.ui.FlowNode;
import com.telnevel.main.ui.LineTextSource;

import java.util.List;

public class ClickableWidget extends RelativeLayout implements LineTextSource<FlowNode> {
    private ScrollView scrollView;

    private WeekView weekView;

    /**
     * Height in pixels of the top band kept for day titles; the scroll view starts this far down
     * and is this much shorter than the widget.
     */
    private int headerHeight = 45;
    private Bounds frame;
    /**
     * False until the WeekView has laid out its events after the latest build or refresh(); onDraw
     * checks it so layoutEvents runs once per refresh rather than on every draw.
     */
    private boolean drawn;
    private int topTitleColor = Color.WHITE;

    /**
     * Set when refresh() is called before the layout exists, so that buildLayout refreshes once it
     * has finished.
     */
    private boolean pendingShow;
    private float titleFontSize = 16;
    private int scheduleTag = 0;
    private int maxColumn = 2;
    private int numberOfDays = 1;

    private boolean initialized = false;

    LineTextSource<FlowNode> delegate;
    private WeekView.MinuteInterval minimumMinutes = WeekView.MinuteInterval.HalfOfHour;

    public ClickableWidget(
            Context context, Bounds frame, int scheduleTag, LineTextSource<FlowNode> delegate,
            int numberOfDays, WeekView.MinuteInterval minimumMinutes, int maxColumn
    ) {
        super(context);
        // A RelativeLayout skips onDraw unless this flag is cleared, and onDraw is where the
        // titles are painted and the events are laid out.
        setWillNotDraw(false);

        headerHeight = 45;
        topTitleColor = Color.WHITE;
        this.delegate = delegate;

        // The layout is built once the view's size is known
        ViewTreeObserver vto = this.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        public boolean onPreDraw() {
                            // Removing itself first makes this run only for the first draw pass,
                            // when the measured size is known; returning true lets that pass go
                            // ahead.
                            ClickableWidget.this.getViewTreeObserver().removeOnPreDrawListener(
                                    this
                            );
                            ClickableWidget.this.frame = new Bounds(
                                    0, 0, ClickableWidget.this.getWidth(),
                                    ClickableWidget.this.getHeight()
                            );
                            ClickableWidget.this.buildLayout();
                            return true;
                        }

                    }
            );
        }


        this.minimumMinutes = minimumMinutes;
        this.maxColumn = maxColumn;
        this.scheduleTag = scheduleTag;
        this.numberOfDays = numberOfDays;

        // frame is still null here, so this call returns at once; the real build happens in the
        // pre-draw listener.
        buildLayout();
    }

    private void drawDayTitles(
            Canvas canvas
    ) {
        // Each title comes from the delegate, with the day index as line and scheduleTag as
        // column; a null or empty title leaves that day blank. The title is centred in its day
        // slot to the right of the WeekView's label padding. For example, width 1080, padding 50
        // and 3 days give 343 px slots, so a 60 px title for day 1 starts at 50 + 343 + (343 - 60)
        // / 2 = 534, on a fixed baseline 40 px from the top.
        for (int j = 0; j < weekView.getNumberOfDay(); j++) {
            String title = getTextAt(j, scheduleTag);
            if ((title == null) || title.equalsIgnoreCase("")) {
                continue;
            }

            Paint paint = new Paint();
            paint.setColor(topTitleColor);

            paint.setTextSize(titleFontSize);
            paint.setAntiAlias(true);
            Rect textBounds = new Rect();
            paint.getTextBounds(title, 0, title.length(), textBounds);
            int textLength = textBounds.width();
            int dayWidth = (weekView.getFrame().width - weekView.getLinePadding())
                    / weekView.getNumberOfDay();
            int lineStart = weekView.getLinePadding() + j * dayWidth;
            int textYOffset = (headerHeight - textBounds.height()) / 2;
            canvas.drawText(title, lineStart + (dayWidth - textLength) / 2, 40, paint);
        }
    }

    private void buildLayout() {
        // Runs at most once, and only after the pre-draw listener has set frame; later calls to
        // setMaxColumn, setNumberOfDays and the other setters do not reach a WeekView that is
        // already built.
        if ((frame == null) || initialized) {
            return;
        }

        scrollView = new ScrollView(getContext());

        // The scroll view fills the widget below the header; for example, a 1080 x 1200 widget
        // gives a 1080 x 1155 viewport placed 45 px down.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                frame.width,
                frame.height - headerHeight
        );
        layoutParams.setMargins(0, headerHeight, 0, 0);
        scrollView.setBackgroundColor(Color.TRANSPARENT);

        // The WeekView gets a fixed height of 1920 px and scrolls vertically inside the viewport;
        // this local frame shadows the field.
        Bounds frame = new Bounds(0, 0, this.frame.width, 1920);

        weekView = new WeekView(
                getContext(), frame, this, this.numberOfDays, minimumMinutes, maxColumn,
                scheduleTag
        );
        RelativeLayout.LayoutParams childParam =
                new RelativeLayout.LayoutParams(this.frame.width, 1920);
        scrollView.addView(weekView, childParam);

        this.addView(scrollView, layoutParams);

        initialized = true;

        // Replays a refresh requested before the size was known; the nested buildLayout call
        // inside refresh returns at once because initialized is now true.
        if (pendingShow) {
            refresh();
        }
    }

    @Override
    public String getTextAt(
            int line, int column
    ) {
        // With no delegate, the empty text makes drawDayTitles skip the title, and the null from
        // getLines makes layoutEvents place nothing.
        if (delegate != null) {
            return delegate.getTextAt(line, column);
        }
        return "";
    }

    @Override
    public List<List<FlowNode>> getLines(
            int scheduleTag
    ) {
        if (delegate != null) {
            return delegate.getLines(scheduleTag);
        }
        return null;
    }

    public void refresh() {
        // Before the first build only the request is noted; in either case drawn is cleared so the
        // next onDraw lays out events again.
        if (!initialized) {
            pendingShow = true;
        }
        drawn = false;
        buildLayout();
        invalidate();
    }

    @Override
    public void setLineItem(
            Object sender, FlowNode e
    ) {
        if (delegate != null) {
            delegate.setLineItem(sender, e);
        }
    }

    @Override
    public List<Integer> getLineWidths() {
        if (delegate != null) {
            return delegate.getLineWidths();
        }
        return null;
    }

    public int getTopTitleColor() {
        return topTitleColor;
    }

    public WeekView getWeekView() {
        return weekView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDayTitles(canvas);

        // initialized keeps this away from the null weekView before the first build; layoutEvents
        // removes and re-adds child views, so it runs once per refresh, not on every frame.
        if ( !drawn && initialized ) {
            weekView.layoutEvents();
            drawn = true;
        }

    }

    public void setDelegate(LineTextSource<FlowNode> delegate) {
        this.delegate = delegate;
    }

    public void setMaxColumn(int maxColumn) {
        this.maxColumn = maxColumn;
    }

    public void setMinimumMinutes(WeekView.MinuteInterval minimumMinutes) {
        this.minimumMinutes = minimumMinutes;
    }

    public void setNumberOfDays(int numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

    public void setScheduleTag(int scheduleTag) {
        this.scheduleTag = scheduleTag;
    }

    public void setSubTitleFontSize(float size) {}

    public void setTitleFontSize(float titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public void setTopTitleColor(int topTitleColor) {
        this.topTitleColor = topTitleColor;
    }

    public void setWeekView(WeekView weekView) {
        this.weekView = weekView;
    }
}

/*
 * Shows one day's schedule: a header with the date, weekday and previous/next buttons, then a list
 * of flagged events, then a ClickableWidget calendar that reads its events back from this class
 * through getLines. addEvent sorts each EventWidget's node into either the calendar list or the
 * flagged list. getLines turns pending flagged nodes into views once and returns the calendar
 * list. Date navigation and event taps run script strings through jsContext, with errors passed to
 * ErrorDialogs. jsConstructor builds the views, so it must run before setDate or anything else
 * that touches them.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import util.DateUtils;
import app.util.ErrorDialogs;

import res.R;

import com.telnevel.main.javascript.JsWidget;
import com.telnevel.main.model.PhoneInfo;
import com.telnevel.main.view.NodeView;
import com.telnevel.main.view.WeekView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ScheduleWidget extends JsWidget implements LineTextSource<FlowNode>, ChildContainer2 {
    protected com.telnevel.main.view.ClickableWidget calendarView;
    private TextView dateText;
    private TextView weekText;
    /**
     * Script run by both navigation buttons; while it is blank the buttons do nothing, not even
     * change the date.
     */
    private String navigationTarget;
    private String dateClickTarget;
    /**
     * Date text in DateUtils format, kept in step with the header by setDate and the buttons.
     */
    private String currentDate;
    protected LinearLayout container;
    protected LinearLayout eventsLayout;

    /**
     * Rebuilt on every getLines call to hold the single group todayEvents.
     */
    protected List<List<FlowNode>> eventGroups = new ArrayList<List<FlowNode>>();

    /**
     * todayEvents feeds the calendar and persists; otherEvents holds flagged nodes only until
     * getLines turns them into views.
     */
    protected List<FlowNode> todayEvents = new ArrayList<FlowNode>();
    protected List<FlowNode> otherEvents = new ArrayList<FlowNode>();

    /**
     * Collects every NodeView made for flagged events; nothing here removes them.
     */
    protected List<NodeView> eventViews = new ArrayList<NodeView>();

    /**
     * Stacks the header, the flagged-event list and the calendar vertically, in that order. The
     * calendar is given this instance as its line source.
     */
    private void buildView() {
        container = new LinearLayout(context);

        RelativeLayout schedule = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.scheduleheader, null);

        eventsLayout = new LinearLayout(context);


        container.setBackgroundColor(Color.WHITE);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        eventsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        schedule.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        eventsLayout.setOrientation(LinearLayout.VERTICAL);

        calendarView = new com.telnevel.main.view.ClickableWidget(context, null, 0, this, 1, WeekView.MinuteInterval.HalfOfHour, 5);

        container.setOrientation(LinearLayout.VERTICAL);

        ViewTreeObserver vto = container.getViewTreeObserver();

        if (vto.isAlive()) {
            // One-shot pre-draw listener that refreshes the calendar once the container is laid
            // out. It unregisters itself first so later frames skip it, and returns true so the
            // frame is still drawn.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    container.getViewTreeObserver().removeOnPreDrawListener(this);
                    calendarView.refresh();
                    return true;
                }
            });
        }


        dateText = (TextView) schedule.findViewById(R.id.scheduleText);
        weekText = (TextView) schedule.findViewById(R.id.scheduleWeekText);

        // Tapping the date runs dateClickTarget with this widget as scope.
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotBlank(dateClickTarget)) {
                    try {
                        jsContext.evaluateString(ScheduleWidget.this, dateClickTarget, "onDateClick", 0, null);
                    } catch (Exception e) {
                        ErrorDialogs.handleException(page, e);
                    }
                }
            }
        });

        Button left = (Button) schedule.findViewById(R.id.scheduleLeft);
        Button right = (Button) schedule.findViewById(R.id.scheduleRight);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back one day before running the script, so the script sees the new date
                // through getStrDate. Calendar is lenient by default, so day-of-year 0 rolls to
                // the previous year's last day; for example, 1 January becomes 31 December. If
                // parsing fails, the date stays as it was and the script still runs.
                if (StringUtils.isNotBlank(navigationTarget)) {
                    try {
                        Date date = DateUtils.parseDate(currentDate);

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - 1);

                        String dstr = DateUtils.formatDate(cal);
                        String weekday = weekdayName(dstr);

                        dateText.setText(dstr);
                        weekText.setText(weekday);

                        currentDate = dstr;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        jsContext.evaluateString(ScheduleWidget.this, navigationTarget, "leftClick", 0, null);
                    } catch (Exception e) {
                        ErrorDialogs.handleException(page, e);
                    }
                }
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left button but one day forward; stepping past the year's last day
                // rolls into 1 January.
                if (StringUtils.isNotBlank(navigationTarget)) {
                    try {
                        Date date = DateUtils.parseDate(currentDate);

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 1);

                        String dstr = DateUtils.formatDate(cal);
                        String weekday = weekdayName(dstr);

                        dateText.setText(dstr);
                        weekText.setText(weekday);

                        currentDate = dstr;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        jsContext.evaluateString(ScheduleWidget.this, navigationTarget, "rightClick", 0, null);
                    } catch (Exception e) {
                        ErrorDialogs.handleException(page, e);
                    }
                }
            }
        });

        container.addView(schedule);
        container.addView(eventsLayout);
        container.addView(calendarView);
    }

    /**
     * Returns the weekday label for a DateUtils date, or an empty string if parsing fails.
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one maps Sunday to case 0
     * and Monday to case 1. It also writes the date into dateText as a side effect.
     */
    private String weekdayName(String time) {
        String name = "";
        try {
            Date date = DateUtils.parseDate(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

            dateText.setText(time);

            switch (dayOfWeek - 1) {
                case 1:
                    name = "星期一";
                    break;
                case 2:
                    name = "星期二";
                    break;
                case 3:
                    name = "星期三";
                    break;
                case 4:
                    name = "星期四";
                    break;
                case 5:
                    name = "星期五";
                    break;
                case 6:
                    name = "星期六";
                    break;
                case 0:
                    name = "星期日";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    public String getStrDate() {
        return currentDate;
    }

    @Override
    public String getTextAt(int line, int index) {
        return "";
    }

    @Override
    public List<Integer> getLineWidths() {
        return null;
    }

    @Override
    public List<List<FlowNode>> getLines(int startLine) {
        // Each call adds views for the flagged nodes queued since the last call and then empties
        // that queue, so each node appears once. todayEvents is returned every time and is never
        // cleared here.
        eventGroups.clear();
        eventGroups.add(todayEvents);

        Log.i("TTTTTTTTTTTTTTTT", "" + eventGroups.size());
        Log.i("EEEEEEEEEEEEEEEE", "" + todayEvents.size());

        // Flagged events are shown as separate views above the calendar.
        for (int i = 0; i < otherEvents.size(); i++) {
            int w = 0;
            w = PhoneInfo.getInstance().getScreenWidth();

            // Each flagged view gets bounds of the full screen width by 100. LayoutParams(-1, -2)
            // means MATCH_PARENT width and WRAP_CONTENT height, with 10 px margins added.
            Bounds b = new Bounds(0, 0, w, 100);
            final FlowNode node = otherEvents.get(i);
            NodeView ev = new NodeView(context, otherEvents.get(i), 14f, 12f, b, false);

            eventViews.add(ev);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
            p.setMargins(10, 10, 10, 10);
            eventsLayout.addView(ev, p);

            // Tapping runs the node's name as a script with its EventWidget as scope; a blank name
            // or missing data does nothing.
            ev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = node.getName();
                    EventWidget data = node.getData();
                    if (StringUtils.isNotBlank(name) && data != null) {
                        try {
                            jsContext.evaluateString(data,
                                    name, "onclick", 0, null);
                        } catch (Exception e) {
                            ErrorDialogs.handleException(page, e);
                        }
                    }
                }
            });
        }
        otherEvents.clear();
        return eventGroups;
    }

    public void addEvent(EventWidget event) {
        // Unflagged events go straight to the calendar. Flagged ones wait for the next getLines
        // call to get their own views.
        if (!event.isFlagged()) {
            todayEvents.add(event.getSchedule());
        } else {
            otherEvents.add(event.getSchedule());
        }
    }

    @Override
    public void addChild(XmlWidget descendant) {

    }

    @Override
    public void setLineItem(Object sender, final FlowNode node) {
        // Called by the calendar when a node is tapped. A locked node first shows a toast with its
        // output count. Then, as for flagged views, a non-blank name runs as a script on the
        // node's EventWidget.
        if (node.isLocked()) {
            List<FlowNode> list = node.getOutputs();
            if (list != null) {
                Toast.makeText(context,
                        String.format("共有%d个event", list.size()), Toast.LENGTH_LONG).show();
            }
        }

        String name = node.getName();
        EventWidget data = node.getData();
        if (StringUtils.isNotBlank(name) && data != null) {
            try {
                jsContext.evaluateString(data,
                        name, "onclick", 0, null);
            } catch (Exception e) {
                ErrorDialogs.handleException(page, e);
            }
        }
    }

    public void setDate(String date) {
        // currentDate is stored before the header is updated, so it keeps the new value even if
        // the update fails.
        currentDate = date;

        try {
            dateText.setText(date);
            String weekday = weekdayName(date);
            weekText.setText(weekday);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNavigationTarget(String target) {
        this.navigationTarget = target;
    }

    public void setDateClickTarget(String dateClickTarget) {
        this.dateClickTarget = dateClickTarget;
    }


    @Override
    public View getView() {
        return container;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
        buildView();
    }

    @Override
    protected void setWidgetStyle(CssStyle style) {

    }

}

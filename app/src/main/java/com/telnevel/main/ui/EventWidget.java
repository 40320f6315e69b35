/*
 * Holds one calendar event set from script attributes and mirrors each value into a FlowNode,
 * which ScheduleWidget collects through getSchedule. Start and end strings of the form "H:MM"
 * become half-hour slot indexes on that node. Date, label and note become its title, subtitle and
 * name, and ScheduleWidget later runs that name as the click script. jsConstructor creates the
 * node, so it must run before any setter; the widget has no view of its own.
 */
package com.telnevel.main.ui;

import android.view.View;

import app.util.ColorUtils;

import com.telnevel.main.javascript.JsWidget;

import org.apache.commons.lang.StringUtils;

public class EventWidget extends JsWidget {

    private String startTime;
    private String endTime;
    private String date;
    private String label;
    private String note;
    private FlowNode schedule;
    private boolean flagged;

    private void initSchedule() {
        // The node keeps this widget as its data so that click handlers can run scripts with it as
        // scope.
        schedule = new FlowNode();
        schedule.setData(this);
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        // The string must contain a colon with numeric parts on both sides, otherwise split or
        // parsing throws. Minutes 15–45 round to the half hour, 46–59 to the next hour, and 0–14
        // down. For example, "9:20" gives 570 minutes and slot 19, "9:50" gives 600 and slot 20,
        // and "9:05" gives 540 and slot 18.
        if (StringUtils.isNotBlank(startTime)) {
            String[] values = startTime.split(":");

            String hour = values[0].trim();
            String minute = values[1].trim();

            int ah = Integer.valueOf(hour);
            int am = Integer.valueOf(minute);

            // Round to the nearest half-hour slot.
            int minutes = 0;
            if (am >= 15 && am <= 45) {
                minutes = 30;
            } else if (am >= 15) {
                ah++;
            }
            minutes += ah * 60;

            int pos = minutes / 30;

            schedule.setStart(pos);
        }
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        if (StringUtils.isNotBlank(endTime)) {
            String[] values = endTime.split(":");

            String hour = values[0].trim();
            String minute = values[1].trim();

            int ah = Integer.valueOf(hour);
            int am = Integer.valueOf(minute);

            // Round to the nearest half-hour slot; the end slot is inclusive.
            int minutes = 0;
            if (am >= 15 && am <= 45) {
                minutes = 30;
            } else if (am >= 15) {
                ah++;
            }
            minutes += ah * 60;

            // Subtracting one makes the slot the last one the event covers: "10:00" gives 600/30 -
            // 1 = 19, so a 9:20–10:00 event spans only slot 19.
            int pos = minutes / 30 - 1;

            schedule.setEnd(pos);
        }
    }

    public String getDate() {
        return date;
    }

    public void setNote(String note) {
        this.note = note;
        schedule.setName(note);
    }

    public String getLabel() {
        return label;
    }

    public void setDate(String date) {
        this.date = date;
        schedule.setTitle(date);
    }

    public void setLabel(String label) {
        this.label = label;
        schedule.setSubtitle(label);
    }

    public boolean isFlagged() {
        return flagged;
    }

    public FlowNode getSchedule() {
        // Calls setDefaultStyle with a yellow background on every fetch, before the node is handed
        // to the schedule.
        setDefaultStyle("background:yellow");
        return schedule;
    }

    public void setFlagged(String flagged) {
        // Only the exact lowercase "true" flags the event; ScheduleWidget lists flagged events
        // separately from the calendar.
        this.flagged = "true".equals(flagged);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
        initSchedule();
    }

    @Override
    protected void setWidgetStyle(CssStyle style) {
        if (style != null) {
            // The background, defaulting to red when missing, is parsed into the node's color. A
            // null style leaves the color unchanged.
            String str = style.getPropertyOrDefault("background", "red");
            int color = ColorUtils.parseColor(str);
            schedule.setColor(color);
        }
    }
}

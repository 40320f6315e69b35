/*
 * Wraps a MaterialCalendarView as a scriptable widget. createComponentView builds the calendar,
 * selects today, and installs listeners that store the picked date and run the onselect or
 * onmonthchange handler, which can be script text or a Rhino Function. parseWidgetXmlNode reads
 * the selected value, the handlers and the displayed date from the node, and date strings going in
 * and out use yyyy-MM-dd. Event dates are marked with a red decorator, and a CSS color becomes a
 * decorator that tints every day. Setters that touch calendarView need createComponentView to have
 * run first.
 */
package com.telnevel.main.ui;

import android.graphics.Color;
import android.os.Build;
import android.text.style.ForegroundColorSpan;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import org.mozilla.javascript.Function;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.decorators.EventDecorator;
import com.prolificinteractive.materialcalendarview.decorators.OneDayDecorator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import app.util.AppUtils;
import app.util.ErrorDialogs;
import app.util.ColorUtils;

public abstract class CalendarComponent extends ClickableWidget {
    private MaterialCalendarView calendarView;
    /**
     * Stores the selected day as a yyyy-MM-dd string; it is replaced whenever the user picks a
     * day.
     */
    private String selectedDate;
    private List<String> eventDates;
    /**
     * Holds either script text or a Rhino Function; the listener checks the type each time it
     * fires.
     */
    private Object onSelect;
    /**
     * Kept separately so getOnLongClickValue can return it, and also passed on to the inherited
     * setOnlongclick.
     */
    private Object onLongClick;
    private String currentDate;
    private Object onMonthChange;

    /**
     * Created with the instance, added in createComponentView, and moved to each day the user
     * picks.
     */
    private final OneDayDecorator todayDecorator = new OneDayDecorator();

    public CalendarComponent() {
        super();
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setOnSelect(Object onSelect) {
        this.onSelect = onSelect;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A blank value is still stored but leaves the calendar's selection unchanged.
        if (StringUtils.isNotBlank(selectedDate)) {
            Date date = null;
            try {
                date = sdf.parse(selectedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendarView.setSelectedDate(date);
        }
    }


    public void setEventDates(List<String> eventDates) {
        // A null or empty list is stored but adds no decorator.
        this.eventDates = eventDates;

        if (eventDates != null && eventDates.size() > 0){
            List<CalendarDay> eventDays = new ArrayList<>();
            // Each string is parsed on its own; together they form one red EventDecorator. Every
            // call adds another decorator and does not remove the earlier ones.
            for (int i = 0; i < eventDates.size(); i++){
                String dateStr = eventDates.get(i);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = sdf.parse(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                CalendarDay day = CalendarDay.from(date);
                eventDays.add(day);
            }
            calendarView.addDecorator(new EventDecorator(Color.RED, eventDays));
        }
    }

    public String getYearMonth(){
        int year = calendarView.getCurrentDate().getYear();
        // One is added to turn the calendar's zero-based month into a calendar month number. The
        // result has no leading zero, so single-digit months give a single digit.
        int month = calendarView.getCurrentDate().getMonth() + 1;
        return year + "-" + month;
    }

    public void setOnLongClick(Object onLongClick) {
        this.onLongClick = onLongClick;
        // The handler is stored for getOnLongClickValue and also registered through the inherited
        // long-click setter.
        setOnlongclick(onLongClick);
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // This changes the displayed month, not the selection; a blank value is stored but not
        // applied.
        if (StringUtils.isNotBlank(currentDate)) {
            Date date = null;
            try {
                date = sdf.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendarView.setCurrentDate(date);
        }
    }

    public Object getOnSelect() {
        return onSelect;
    }



    public void setOnMonthChange(Object onMonthChange) {
        this.onMonthChange = onMonthChange;
    }

    @Override
    protected View createComponentView() {
        calendarView = new MaterialCalendarView(context);
        calendarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        calendarView.addDecorators(todayDecorator);
        calendarView.setHeaderTextAppearance(android.R.style.TextAppearance_Large);
        calendarView.setWeekDayTextAppearance(android.R.style.TextAppearance_Medium);
        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE){
                    todayDecorator.getDate();
                    // The decorator is moved to the day just picked.
                    todayDecorator.setDate(date.getDate());
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The stored string is updated before the handler runs, so the script can read the
                // new value through getSelectedDate.
                selectedDate = sdf.format(date.getDate());
                if (onSelect != null) {
                    Exception exception = null;
                    // A String handler is evaluated as script, and an empty string is ignored. A
                    // Function is called with no arguments. Any other type is ignored.
                    // Only an exception from either path reaches handleException.
                    if (onSelect instanceof String) {
                        String code = String.valueOf(onSelect);
                        if (StringUtils.isNotEmpty(code)) {
                            try {
                                jsContext.evaluateString(CalendarComponent.this, code, "onselected", 0, null);
                                return;
                            } catch (Exception e) {
                                exception = e;
                            }

                        } else {
                            return;
                        }

                    } else if (onSelect instanceof Function) {
                        Function callback = (Function) onSelect;
                        try {
                            // The Function is called with page as its scope and this component as
                            // its this value.
                            callback.call(jsContext, page, CalendarComponent.this, new Object[0]);
                            return;
                        } catch (Exception e) {
                            exception = e;
                        }
                    } else {
                        return;
                    }
                    ErrorDialogs.handleException(page, exception);
                }
            }
        });



        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Dispatch follows the same rules as onselect but uses the "onmonthchange" source
                // name. The handler receives no date and can call getYearMonth to read the shown
                // month.
                if (onMonthChange != null) {
                    Exception exception = null;
                    if (onMonthChange instanceof String) {
                        String code = String.valueOf(onMonthChange);
                        if (StringUtils.isNotEmpty(code)) {
                            try {
                                jsContext.evaluateString(CalendarComponent.this, code, "onmonthchange", 0, null);
                                return;
                            } catch (Exception e) {
                                exception = e;
                            }

                        } else {
                            return;
                        }

                    } else if (onMonthChange instanceof Function) {
                        Function callback = (Function) onMonthChange;
                        try {
                            callback.call(jsContext, page, CalendarComponent.this, new Object[0]);
                            return;
                        } catch (Exception e) {
                            exception = e;
                        }
                    } else {
                        return;
                    }
                    ErrorDialogs.handleException(page, exception);
                }

            }
        });

        // Today is selected at the start, before the user picks a date.
        calendarView.setSelectedDate(new Date());

        return calendarView;
    }


    public Object getOnLongClickValue() {
        return onLongClick;
    }

    public Object getOnMonthChange() {
        return onMonthChange;
    }

    @Override
    public boolean isFillWidth() {
        // This widget always reports that it fills the width.
        return true;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void parseWidgetXmlNode() {
        // The selection is applied before the displayed date, so the given date decides which
        // month is shown last.
        setSelectedDate(node.attributeValue("value"));
        setOnSelect(node.attributeValue("onselect"));
        setOnLongClick(node.attributeValue("onlongclick"));
        setOnMonthChange(node.attributeValue("onmonthchange"));
        setCurrentDate(node.attributeValue("date"));

    }

    @Override
    protected void setComponentStyle(CssStyle style) {
        // The style must not be null; a blank color adds nothing, and every call with a color adds
        // another decorator on top of earlier ones.
        String color = style.getProperty("color");
        if (StringUtils.isNotBlank(color)) {
            // The calendar has no text colour setter; a decorator colours every day's text.
            final int textColor = ColorUtils.parseColor(color);
            calendarView.addDecorator(new DayViewDecorator() {
                @Override
                public boolean shouldDecorate(CalendarDay day) {
                    // Returning true decorates every visible day.
                    return true;
                }

                @Override
                public void decorate(DayViewFacade view) {
                    view.addSpan(new ForegroundColorSpan(textColor));
                }
            });
        }
    }


}

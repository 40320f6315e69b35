// Stands in for material-calendarview's sample OneDayDecorator (not in the library): one day, today at first, shown bold and larger.
package com.prolificinteractive.materialcalendarview.decorators;

import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

public class OneDayDecorator implements DayViewDecorator {

    private CalendarDay date = CalendarDay.today();

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return date != null && day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new RelativeSizeSpan(1.4f));
    }

    /** The day marked; the calendar shows a change once its decorators are invalidated. */
    public void setDate(Date date) {
        this.date = CalendarDay.from(date);
    }

    public Date getDate() {
        return date != null ? date.getDate() : null;
    }
}

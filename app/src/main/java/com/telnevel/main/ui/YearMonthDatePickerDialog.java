/*
 * A DatePickerDialog whose title is the year followed by 年 and the month followed by 月; after
 * showing, it hides one inner view of the picker.
 */
package com.telnevel.main.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class YearMonthDatePickerDialog extends DatePickerDialog {

    public YearMonthDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear) {

        // The initial day passed to the base dialog is always 3.
        super(context, callBack, year, monthOfYear, 3);

        // The month is zero-based, so a monthOfYear of 11 puts 12 before 月.
        setTitle(year + "年" + (monthOfYear + 1) + "月");

    }

    /**
     * Returns the first DatePicker found in a depth-first walk, or null.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        // Rebuilds the title from the picker's current year and month.
        setTitle(year + "年" + (month + 1) + "月");
    }

    @Override
    public void show() {
        super.show();
        // The search runs after super.show(), so the picker is already in the window.
        DatePicker dp = findDatePicker((ViewGroup) this.getWindow().getDecorView());
        // Hides only the view at index 2 of the picker's first grandchild; the casts assume that
        // nesting.
        if (dp != null) {
            ((ViewGroup) ((ViewGroup) dp.getChildAt(0))
                    .getChildAt(0)).getChildAt(2)
                    .setVisibility(View.GONE);
        }
    }
}

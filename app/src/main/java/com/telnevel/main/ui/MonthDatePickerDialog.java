/*
 * A DatePickerDialog titled with the month number followed by 月; once shown, it hides two of the
 * picker's inner views.
 */
package com.telnevel.main.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class MonthDatePickerDialog extends DatePickerDialog {

    public MonthDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear) {

        // The day passed to the base dialog is always 3, whatever the caller wants.
        super(context, callBack, year, monthOfYear, 3);

        // monthOfYear is zero-based, so 0 becomes the title "1月".
        setTitle((monthOfYear + 1) + "月");

    }

    /**
     * Depth-first search of the view tree. Returns the first DatePicker it meets, or null for a
     * null group or when none exists.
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
        // Keeps the title in step as the user changes the picker.
        setTitle((month + 1) + "月");
    }

    @Override
    public void show() {
        super.show();
        // The search runs after super.show(), once the dialog's content is part of the window.
        DatePicker dp = findDatePicker((ViewGroup) this.getWindow().getDecorView());
        // Hides the views at index 0 and 2 inside the picker's first grandchild; the casts assume
        // that nesting.
        if (dp != null) {
            ((ViewGroup) ((ViewGroup) dp.getChildAt(0))
                    .getChildAt(0)).getChildAt(0)
                    .setVisibility(View.GONE);
            ((ViewGroup) ((ViewGroup) dp.getChildAt(0))
                    .getChildAt(0)).getChildAt(2)
                    .setVisibility(View.GONE);
        }
    }
}

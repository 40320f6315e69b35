/*
 * Turns the inherited text field into a tap-to-pick time input. After jsConstructor, the field
 * cannot take focus, and tapping it opens a 24-hour TimePickerDialog set to the current time
 * unless it is read-only. The chosen time is formatted with timeFormat and written back through
 * applyValue.
 */
package com.telnevel.main.ui;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.commons.lang.StringUtils;

public abstract class TimePickerInput extends TextInputBase {
	/**
	 * A SimpleDateFormat pattern. Only hour and minute come from the picker, so the seconds are
	 * those of the moment of picking; 14:05 picked at second 37 gives "14:05:37".
	 */
	private String timeFormat = "HH:mm:ss";

	@Override
	public void jsConstructor() {
		super.jsConstructor();
		setupClickToPick();
	}

	private void setupClickToPick() {
		// With focus disabled, the keyboard never opens, so the click listener is the way to
		// change the value.
		editText.setFocusable(false);
		editText.setCursorVisible(false);
		editText.setClickable(true);
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isReadOnly()) {
					showTimePicker();
				}
			}
		});
	}

	private void showTimePicker() {
		Calendar calendar = Calendar.getInstance();
		TimePickerDialog timePickerDialog = new TimePickerDialog(context,
				timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		timePickerDialog.setTitle("选择时间");
		timePickerDialog.show();
	}

	@Override
	public void applyValue(String value) {
		// Writes the text straight into the field without parsing or checking it against
		// timeFormat.
		getEditText().setText(value);
	}

	@Override
	public boolean isValid() {
		return super.isValid();
	}

	public void setTimeFormat(String timeFormat) {
		// Null or empty input keeps the previous pattern.
		if (StringUtils.isNotEmpty(timeFormat)) {
			this.timeFormat = timeFormat;
		}
	}

	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			// A malformed pattern makes SimpleDateFormat throw; the exception is printed and the
			// field keeps its old text.
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
				applyValue(sdf.format(calendar.getTime()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}

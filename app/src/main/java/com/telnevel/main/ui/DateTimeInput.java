/*
 * A text field that opens an app DateTimePickerDialog on tap, instead of taking typed input.
 * jsConstructor binds the click. showDateTimePicker turns the current value into the dialog's
 * display text and hands the dialog the edit text to show against. The date and displayText fields
 * are kept between calls.
 */
package com.telnevel.main.ui;

import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

import app.util.DateTimePickerDialog;

public abstract class DateTimeInput extends TextInputBase {

	private String dateTimeFormat = "yyyy-MM-dd HH:mm";

	Date date;
	String displayText;

	private void bindClickToShowPicker() {
		this.editText.setFocusable(false);
		this.editText.setCursorVisible(false);
		this.editText.setClickable(true);
		
		this.editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isReadOnly()){
					showDateTimePicker();
				}
			}
		});
	}

	private void showDateTimePicker() {
		if (StringUtils.isNotEmpty(this.getValue())) {
			// Only the default format is parsed and reformatted into the dialog's display pattern.
			// Any custom format passes the raw value through unchanged.
			if (dateTimeFormat.equals("yyyy-MM-dd HH:mm")) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					date = format.parse(this.getValue());
				} catch (ParseException e) {
					e.printStackTrace();
					// On a parse failure date stays null, so displayText becomes null rather than
					// keeping a stale string.
					date = null;
				}

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy年MM月dd日HH点mm分");
				displayText = (date == null) ? null : sdf.format(date);
			} else {
				displayText = this.getValue();
			}

		}

		DateTimePickerDialog dialog = new DateTimePickerDialog(
				this.page.getActivity(), displayText, dateTimeFormat);
		dialog.showDialog(this.getEditText());
	}

	@Override
	public void applyValue(String value) {
		this.getEditText().setText(value);
	}

	@Override
	public boolean isValid() {

		return super.isValid();
	}

	/**
	 * Null or empty input keeps the default "yyyy-MM-dd HH:mm" format.
	 */
	public void setDateTimeFormat(String dateTimeFormat) {
		if (StringUtils.isNotEmpty(dateTimeFormat)) {
			this.dateTimeFormat = dateTimeFormat;
		}
	}

	@Override
	public void jsConstructor() {

		super.jsConstructor();
		this.bindClickToShowPicker();
	}

	public String getDateTimeFormat() {
		return dateTimeFormat;
	}

}

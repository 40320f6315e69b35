/*
 * A text field that opens a date picker when tapped, instead of taking typed input, and writes the
 * chosen date back as text. jsConstructor runs the base setup and then bindClickToShowPicker,
 * which stops the field from taking focus and sends clicks to showDatePicker unless the field is
 * read-only. showDatePicker starts the dialog at the current value, parsed with dateFormat, or at
 * today. It picks a month, year-month or full date dialog by dateType. dateSetListener then
 * formats the picked date with monthFormat, yearMonthFormat or dateFormat. Call setDateType before
 * setDateFormat, because setDateFormat reads dateType to derive the shorter patterns.
 */
package com.telnevel.main.ui;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang.StringUtils;

public class DateInput extends TextInputBase {

	/**
	 * Matched case-insensitively against "month" and "yearMonth". Null or any other value selects
	 * the full date behaviour.
	 */
	private String dateType;

	private String dateFormat = "yyyy-MM-dd";

	private String yearMonthFormat = "yyyy-MM";
	private String monthFormat = "MM";

	/**
	 * Receives the dialog's result and always replaces the field text through applyValue.
	 * monthOfYear is zero-based, so Calendar.set gets it unchanged: monthOfYear 0 formats as "01"
	 * under "MM".
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Passing a null dateType as the argument makes equalsIgnoreCase return false, so the
			// full date branch below handles it.
			if("month".equalsIgnoreCase(DateInput.this.dateType)){
				Calendar calendar = new GregorianCalendar();
				// Only year, month and day are set. The time of day is left at now, which none of
				// the three patterns prints.
				calendar.set(year, monthOfYear, dayOfMonth);
				Date date;
				try {
					
					SimpleDateFormat sdf = new SimpleDateFormat(
							DateInput.this.monthFormat);
					date = calendar.getTime();
					DateInput.this.applyValue(sdf.format(date));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if("yearMonth".equalsIgnoreCase(DateInput.this.dateType)){
				Calendar calendar = new GregorianCalendar();
				calendar.set(year, monthOfYear, dayOfMonth);
				Date date;
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(
							DateInput.this.yearMonthFormat);
					date = calendar.getTime();
					DateInput.this.applyValue(sdf.format(date));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Calendar calendar = new GregorianCalendar();
				calendar.set(year, monthOfYear, dayOfMonth);
				Date date;
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(
							DateInput.this.dateFormat);
					date = calendar.getTime();
					DateInput.this.applyValue(sdf.format(date));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void bindClickToShowPicker() {
		this.editText.setFocusable(false);
		this.editText.setCursorVisible(false);
		this.editText.setClickable(true);
		
		this.editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(!isReadOnly()){
					showDatePicker();
				}
			}
		});
	}

	private void showDatePicker() {

		Calendar calendar = Calendar.getInstance();

		// An empty value leaves the calendar at the current date. A value that does not match
		// dateFormat prints the stack trace and also falls back to now.
		if (StringUtils.isNotEmpty(this.getValue())) {
			SimpleDateFormat sdf = new SimpleDateFormat(this.dateFormat);
			Date tmp;

			try {
				tmp = sdf.parse(this.getValue().trim());
				calendar.setTime(tmp);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		DatePickerDialog dialog;
		if ("month".equalsIgnoreCase(this.dateType)) {
			dialog = new MonthDatePickerDialog(context, dateSetListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		}else if ("yearMonth".equalsIgnoreCase(this.dateType)) {
			dialog = new YearMonthDatePickerDialog(context, dateSetListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		}else{
			dialog = new DatePickerDialog(context, dateSetListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			// Only the full date dialog gets this fixed title.
			dialog.setTitle("选择日期");
		}

		
		dialog.show();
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
	 * Null or empty input is ignored, so the default "yyyy-MM-dd" stays. The two checks below
	 * compare against dateType as it is now, so setting dateType later does not derive these
	 * patterns.
	 */
	public void setDateFormat(String dateFormat) {
		if (StringUtils.isNotEmpty(dateFormat)) {
			 //处理年月日的情况 
			if("month".equalsIgnoreCase(this.dateType) && dateFormat.equals("yyyy年MM月dd日")){
				this.monthFormat = "MM月";
			}
			
			if("yearMonth".equalsIgnoreCase(this.dateType) && dateFormat.equals("yyyy年MM月dd日")){
				this.yearMonthFormat = "yyyy年MM月";
			}
			
			this.dateFormat = dateFormat;
		}
	}

	@Override
	public void jsConstructor() {

		super.jsConstructor();
		// Runs after the base construction because the click binding dereferences editText.
		this.bindClickToShowPicker();
	}

	// date, month or yearMonth
	public void setDateType(String arg) {
		this.dateType = arg;
	}
	
}

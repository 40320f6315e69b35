/*
 * Shows an alert dialog holding a date picker and a 24-hour time picker, seeded from text such as
 * "2012年2月20日 12点0分". When the positive button is pressed, it writes the chosen moment, formatted
 * with the caller's pattern, into an EditText. showDialog inflates the layout and initPickers
 * seeds both pickers. Every picker change then goes through onDateChanged, which rebuilds the
 * selection from the pickers and mirrors it into the dialog title. selectedText is the state the
 * listeners share with the button.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import res.R;

public class DateTimePickerDialog implements  DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;
	private String dateFormat, initialTime, selectedText;
	private Activity activity;

	/**
	 * Simple constructor
	 */
	public DateTimePickerDialog(Activity activity, String initialTime, String dateFormat) {
		this.activity = activity;
		this.initialTime = initialTime;
		this.dateFormat = dateFormat;

	}
	//按分隔符(首次或末次出现)截取其前段或后段字符串
	public static String substringBySeparator(String str, String separator, String lastIndexOf, String beforeOrAfter) {
		String substring = "";
		int index = -1;
		if (lastIndexOf.equalsIgnoreCase("index")) {
			index = str.indexOf(separator);
		} else {
			index = str.lastIndexOf(separator);
		}
		if (beforeOrAfter.equalsIgnoreCase("front")) {
			if (index != -1) {
				substring = str.substring(0,index);
			}
		} else {
			if (index != -1) {
				substring = str.substring(index+1,str.length());
			}
		}
		return substring;
	}

	/**
	 * 将形如“2012年2月20日 12点0分”的字符串转换为Calendar对象
	 */
	private Calendar parseCalendar(String initialTime) {
		Calendar calendar = Calendar.getInstance();
		//将String转为calendar
		String datePart = substringBySeparator(initialTime, "日", "index", "front");
		// Splitting at the first 日 gives "2012年2月20" and " 12点0分"; each number is trimmed before
		// parsing, so the space is harmless, but a missing separator leaves "" and Integer.valueOf
		// throws NumberFormatException.
		String timePart = substringBySeparator(initialTime, "日", "index", "back");
		//截日期
		String yearPart = substringBySeparator(datePart, "年", "index", "front");
		//年份
		int year = Integer.valueOf(yearPart.trim());

		//月份
		String months = substringBySeparator(datePart, "年", "index", "back");
		String monthPart = substringBySeparator(months, "月", "index", "front");
		int month = Integer.valueOf(monthPart.trim());

		//天
		String days = substringBySeparator(months, "月", "index", "back");
		int day = Integer.valueOf(days.trim());

		//截取时间，小时
		String hourPart = substringBySeparator(timePart, "点", "index", "front");
		int hour = Integer.valueOf(hourPart.trim());
		//分钟
		String minutesPart = substringBySeparator(timePart, "点", "index", "back");
		String minutePart = substringBySeparator(minutesPart, "分", "index", "front");
		int minute = Integer.valueOf(minutePart.trim());
		// Calendar months are zero-based, so "2月" becomes 1; seconds and milliseconds keep the
		// current time's values because only five fields are set.
		calendar.set(year, month -1, day, hour, minute );
		return calendar;
	}

	/**
	 * Display the dialog
	 */
	public AlertDialog showDialog(final EditText input) {
		LayoutInflater inflater = (activity.getLayoutInflater());
		ScrollView layout = (ScrollView) inflater.inflate(R.layout.common_datetime, null);
		this.datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		initPickers(datePicker, timePicker);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);
		// The later setTitle call replaces the first, and onDateChanged overwrites the title again
		// right after show.
		ad = new AlertDialog.Builder(activity)
				.setTitle(initialTime)
				.setView(layout)
				.setTitle("选择时间")
				.setPositiveButton("完成", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						input.setText(selectedText);
					}

				}).show();
		// Must run after ad is assigned, because it calls ad.setTitle; it fills selectedText so
		// that pressing 完成 without touching a picker still writes the initial value.
		onDateChanged(null, 0, 0, 0);
		return ad;
	}

	public void initPickers(DatePicker datePicker, TimePicker timePicker) {
		Calendar calendar = Calendar.getInstance();
		// With null or empty text the pickers start at the current time, and initialTime is filled
		// in text form instead.
		if (initialTime != null && !"".equals(initialTime)) {
			calendar = parseCalendar(initialTime);
		} else {
			initialTime = calendar.get(Calendar.YEAR) + "年" +
					calendar.get(Calendar.MONTH) + "月" +
					calendar.get(Calendar.DAY_OF_MONTH) + "日 " +
					calendar.get(Calendar.HOUR_OF_DAY) + "点" +
					calendar.get(Calendar.MINUTE) + "分";
		}
		//初始化控件显示
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// Reads the pickers and ignores its arguments, which lets onTimeChanged and showDialog
		// call it with nulls and zeros.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		selectedText = sdf.format(calendar.getTime());
		ad.setTitle(selectedText);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Routes time changes through the same rebuild, so selectedText and the title follow both
		// pickers.
		onDateChanged(null, 0, 0, 0);
	}
}

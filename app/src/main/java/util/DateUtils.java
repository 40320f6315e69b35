/*
 * Wraps SimpleDateFormat with two fixed patterns: format and formatDate produce text and parse and
 * parseDate read it back, all through the pattern-taking pair, in the device's default locale and
 * time zone.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date text in the app's fixed forms: "yyyy-MM-dd" for days (log file names, the schedule's
 * current date) and "HH:mm" for times of day (the clock-in view).
 */
public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "HH:mm";

    /**
     * A new SimpleDateFormat each call, since the class is not thread-safe and the clock-in view
     * formats from a Timer thread.
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * The one-argument format gives the time of day, not a date; formatDate gives days.
     */
    public static String format(Date date) {
        return format(date, TIME_PATTERN);
    }

    public static String formatDate(Date date) {
        return format(date, DATE_PATTERN);
    }

    public static String formatDate(Calendar calendar) {
        return formatDate(calendar.getTime());
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date parse(String text, String pattern) {
        try {
            // Text left over after a full match is ignored, so a day followed by extra characters
            // still parses.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date parseDate(String text) {
        return parse(text, DATE_PATTERN);
    }
}

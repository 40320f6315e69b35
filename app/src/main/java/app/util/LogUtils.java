/*
 * Finds a log folder on external storage and reads the current day's log file from it; log writes
 * messages to the Android log and hands each one, prefixed with its tag, to appendLog.
 */
package app.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Scanner;

import util.DateUtils;

public class LogUtils {

    private static FileOutputStream logStream;
    private static OutputStreamWriter logWriter;

    public static boolean debugEnabled;

    public static File getLogDir() {
        File f = null;
        // Primary external storage is used when mounted; otherwise the first existing of three
        // fixed mount points, checked in order; with none the result is null. The "msmlog" folder
        // is created when missing.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            f = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/msmlog");
        } else if (new File("/mnt/sdcard2").exists()) {
            f = new File("/mnt/sdcard2/" + "/msmlog");
            if (!f.exists()) {
                f.mkdirs();
            }
        } else if (new File("/mnt/sdcard0").exists()) {
            f = new File("/mnt/sdcard0/" + "/msmlog");
            if (!f.exists()) {
                f.mkdirs();
            }
        } else if (new File("/mnt/sdcard1").exists()) {
            f = new File("/mnt/sdcard1/" + "/msmlog");
            if (!f.exists()) {
                f.mkdirs();
            }
        }

        if (f != null && !f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    public static synchronized void appendLog(final String str) {
    }

    /**
     * 记录日志
     */
    public static void log(String tag, String message) {
        // A null message is dropped without logging.
        if (message == null) {
            return;
        }

            Log.i(tag, message);

        appendLog(tag + ":" + message);
    }

    /**
     * 读取当天日志
     */
    public static String readTodayLog() {
        String date = DateUtils.formatDate(new Date());
        File dir = LogUtils.getLogDir();
        if (dir == null) {
            return "";
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is "log_" plus the date formatted by DateUtils.formatDate.
        File file = new File(dir, "log_" + date + ".txt");
        if (file.exists()) {
            try {
                Scanner scn = new Scanner(file);
                // The \A delimiter, start of input, makes the whole file one token.
                String data = scn.useDelimiter("\\A").next();
                scn.close();
                return data;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // A missing folder or file, or a failed open, all give an empty string.
        return "";
    }
}

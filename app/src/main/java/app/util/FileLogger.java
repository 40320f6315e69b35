/*
 * Appends timestamped lines to a text file in a debuglog folder on external storage, one file per
 * distinct DateUtils.formatDate string. logInfo also sends each message to Logcat. The file is
 * written only while enabled is true. Each call opens the file in append mode, then writes,
 * flushes and closes it. Failures are printed and swallowed.
 */
package app.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

import util.DateUtils;

public class FileLogger {

    private static FileOutputStream logStream;
    private static OutputStreamWriter logWriter;

    /**
     * False by default; logInfo still reaches Logcat when file output is off.
     */
    public static boolean enabled = false;

    /**
     * Synchronized because the stream fields are static, so overlapping calls would replace each
     * other's handles.
     */
    public static synchronized void writeToFile(String message) {
        if (!enabled) {
            return;
        }
        try {
            String datestr = DateUtils.formatDate(new Date());
            File sd = Environment.getExternalStorageDirectory().getAbsoluteFile();

            File dir = new File(sd.getAbsolutePath() + "/debuglog");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File destFile = new File(dir, "log_" + datestr + ".txt");
            if (!destFile.exists()) {
                try {
                    destFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Appending keeps earlier lines; each line is the millisecond timestamp, two spaces,
            // the message and CRLF.
            logStream = new FileOutputStream(destFile, true);
            logWriter = new OutputStreamWriter(logStream, "UTF-8");
            logWriter.write(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss:SSS") + "  ");
            logWriter.write(message);
            logWriter.write("\r\n");
            logWriter.flush();
        } catch (FileNotFoundException e) {
            Log.e("[LogUtil]", "write log exception, e.message is " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("[LogUtil]", "write log exception, e.message is " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (logStream != null) {
                    logStream.close();
                }
                if (logWriter != null) {
                    logWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 输出log
     */
    public static void logInfo(String tag, String message) {
        // A null message is dropped before reaching either Logcat or the file.
        if (message == null) {
            return;
        }
        Log.i(tag, message);
        writeToFile(message);
    }


}

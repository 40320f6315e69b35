/*
 * Gzips a string's bytes in memory, and filters an object array down to its String elements.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static byte[] compress(String str) {
        // Null and empty input both give null, not an empty gzip stream.
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes());
            // Closing before toByteArray writes the gzip trailer; after an IOException, whatever
            // bytes were written so far are still returned.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    public static String[] toStringArray(Object[] objects){
        List list = new ArrayList();
        for(Object obj : objects){
            // Null elements fail instanceof and are dropped, so ["a", 1, null] gives ["a"].
            if(obj instanceof String){
                list.add(String.valueOf(obj));
            }
        }
        return (String[]) list.toArray(new String[]{});

    }
}

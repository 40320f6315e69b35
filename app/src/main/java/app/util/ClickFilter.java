/*
 * Reports whether a call comes within 1000 ms of the previous one; every call resets the reference
 * time.
 */
package app.util;

public class ClickFilter {
    private static long lastCallTime;
    public static synchronized boolean isRapidRepeat() {
        long time = System.currentTimeMillis();
        boolean rapidRepeat=(time - lastCallTime) <= 1000;
        lastCallTime = time;
        return rapidRepeat;
    }


}

// Stands in for FlexibleAdapter 5.0.0-rc2 (eu.davidea.flexibleadapter): the adapter's log with a settable level.
package eu.davidea.flexibleadapter.utils;

public final class Log {

    private static final String TAG = "FlexibleAdapter";

    /** Messages below this android.util.Log priority are dropped; above ASSERT (7) none print. */
    private static int level = android.util.Log.ERROR;

    private Log() {
    }

    public static void setLevel(int level) {
        Log.level = level;
    }

    public static void d(String format, Object... args) {
        if (level <= android.util.Log.DEBUG) {
            android.util.Log.d(TAG, String.format(format, args));
        }
    }
}

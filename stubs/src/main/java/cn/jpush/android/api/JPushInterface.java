// Stands in for the JPush SDK (cn.jpush.android.api), a device push service: it records its set-up so the app runs without it.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {

    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** No push connection is made here, so no registration or message broadcast ever arrives. */
    public static void init(Context appContext) {
        if (debugMode) {
            Log.d("JPush", "init for " + appContext.getPackageName() + " (no push service)");
        }
    }

    /** Without a push connection this installation is never registered: the id stays empty. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}

/*
 * Reads two ids a push server can use to address this device: the system's Android id and the
 * JPush SDK's registration id. Both calls need only a Context and return the string straight from
 * the system or the SDK.
 */
package com.telnevel.plugin.jsplugin.jpush;

import android.content.Context;
import android.provider.Settings;

import cn.jpush.android.api.JPushInterface;

/**
 * Ids that the server needs to address pushes to this device.
 */
public class JPushUtil {

    /**
     * The Android id: fixed for this device, user and app signing key. Null when the system has
     * none.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The id JPush registered this installation under; empty until registration has finished.
     */
    public static String getRegistrationID(Context context) {
        return JPushInterface.getRegistrationID(context);
    }
}

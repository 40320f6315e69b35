/*
 * Reports whether the device runs MIUI by asking DeviceType whether the full-screen gesture
 * setting exists.
 */
package com.telnevel.plugin.jsplugin.jpush;

import app.util.DeviceType;

/**
 * Which vendor system the device runs, for picking its push channel.
 */
public class OSUtils {

    /**
     * True on Xiaomi's MIUI, the system that has the full-screen gesture setting.
     */
    public static boolean isMIUI() {
        return DeviceType.hasFullScreenGestureSetting();
    }
}

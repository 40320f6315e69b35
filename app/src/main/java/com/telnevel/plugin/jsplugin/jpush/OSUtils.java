package com.telnevel.plugin.jsplugin.jpush;

import java.lang.reflect.Method;

public class OSUtils {

    /**
     * True on Xiaomi's MIUI, known by its version name system property, which is empty elsewhere.
     */
    public static boolean isMIUI() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            String miuiVersion = (String) get.invoke(null, "ro.miui.ui.version.name", "");
            return miuiVersion != null && miuiVersion.length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

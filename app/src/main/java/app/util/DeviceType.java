/*
 * Reads a system property through reflection to detect MIUI, treating any reflection failure as
 * not MIUI.
 */
package app.util;

import java.lang.reflect.Method;

/**
 * What kind of device system the app runs on.
 */
public class DeviceType {

    /**
     * True on MIUI, whose global setting "force_fsg_nav_bar" tells whether full-screen gestures
     * replace the soft navigation bar. MIUI is known by its version name system property, which
     * is empty elsewhere.
     */
    public static boolean hasFullScreenGestureSetting() {
        try {
            // SystemProperties is not in the public SDK, so it is looked up by name.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // The method is static, so the target is null; unset properties yield the "" default.
            String miuiVersion = (String) get.invoke(null, "ro.miui.ui.version.name", "");
            return miuiVersion != null && miuiVersion.length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so failed lookups report no gesture setting.
        return false;
    }
}

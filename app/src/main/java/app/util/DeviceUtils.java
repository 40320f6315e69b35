/*
 * Builds a per-device UUID string from build properties, asks for runtime permissions through
 * AndPermission, and answers small questions about manufacturer, model and SDK level. A permission
 * request parks its callback in the application's response-callback map under the request code.
 * AndPermission's listener later takes the callback out again and runs it only on a grant.
 */
package app.util;

import android.app.Activity;
import android.os.Build;

import com.telnevel.main.android.ImagApplication;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class DeviceUtils {
    public static String getDeviceId() {
        // Each digit is one build string's length modulo 10, placed after the prefix "35", so the
        // string has 15 digits; a BOARD seven characters long, for example, adds the digit 7.
        String deviceId = "35" +
        (Build.BOARD.length()%10)+ (Build.BRAND.length()%10) +
                (Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) +
                (Build.DISPLAY.length()%10) + (Build.HOST.length()%10) +
                (Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) +
                (Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) +
                (Build.TAGS.length()%10) + (Build.TYPE.length()%10) +
                (Build.USER.length()%10) ; //13 digits
        try {
            // Read by reflection, so any failure, a null value or the fixed "unknown" included, falls
            // back to deviceId.
            // The same serial always gives the same UUID, with both halves built from one hash.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            if (Build.UNKNOWN.equals(serial)) {
                // The UUID takes deviceId's hash as its high bits and the hash of the literal
                // "serial" as its low bits, so the fallback IDs of two devices differ only through
                // those 13 digits.
                return new UUID(deviceId.hashCode(),
                        "serial".hashCode()).toString();
            }

            // use serial number
            return new UUID(serial.hashCode(),
                    serial.hashCode()).toString();
        } catch (Exception e) {
            return new UUID(deviceId.hashCode(),
                    "serial".hashCode()).toString();
        }

    }

    public interface PermissionCallback {

        void onSuccess();

    }
    public static void requestPermission(final Activity activity, int requestCode,String permission, PermissionCallback callback)
    {
     requestPermissions(activity, requestCode, new String[]{permission}, callback);
    }
    /**
     * The activity's Application must be the app's application class, or the cast throws
     * ClassCastException; storing under a request code already in use replaces the earlier
     * callback.
     */
    public static void requestPermissions(final Activity activity, int requestCode,String[] permissions,PermissionCallback callback)
    {
        ImagApplication appliction = (ImagApplication) activity.getApplication();
        appliction.getResponseCallbacks().put(requestCode,callback);
        AndPermission.with(activity)
                .requestCode(requestCode)
                .permission(permissions)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {


                        AndPermission.rationaleDialog(activity, rationale).show();
                    }
                })
                // The result comes back here, not to the activity: a grant runs the stored callback.
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        // remove hands back the callback stored for this code and drops the entry,
                        // so the callback runs once.
                        appliction.getResponseCallbacks().remove(requestCode).onSuccess();
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        // A denial discards the callback without calling it, so the caller gets no
                        // signal on failure.
                        appliction.getResponseCallbacks().remove(requestCode);
                    }
                })
                .send();
    }
    public static String getManufacturer() {
        return StringUtils.trim(Build.MANUFACTURER);
    }
    /**
     * Matches case-insensitively anywhere in the trimmed manufacturer string.
     */
    public static boolean isSamsung(){
        return getManufacturer().toLowerCase().contains("samsung");
    }
    public static boolean isXiaomi(){
        return getManufacturer().toLowerCase().contains("xiaomi");
    }

    /**
     * Case-sensitive substring test on the model string.
     */
    public static boolean isEbenModel() {
        return Build.MODEL.contains("EBEN");
    }
    /**
     * True only at API level 19 exactly, not on later releases.
     */
    public static boolean isKitKat(){
        return Build.VERSION_CODES.KITKAT == Build.VERSION.SDK_INT;
    }
}

/*
 * Turns push payloads into visible effects and reports push registration ids to a server.
 * handleMiBadge parses a JSON string from a map, fills defaults and passes the fields to
 * showNotification. showNotification posts the notification with an intent to PageActivity that
 * carries the URL under the extra "NotificationUrl", which openNotificationUrl later reads back.
 * The two upload methods share one shape: the PhoneInfo singleton's device id and app code plus
 * the given id are serialized, encrypted with a fixed key and posted. The class is static and
 * holds no state.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.telnevel.main.android.PageActivity;
import com.telnevel.main.model.PhoneInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import res.R;

public class PushMessageHandler {

    /**
     * Posts under notificationId, so a later call with the same id replaces the earlier
     * notification; num is used only for the badge count set by reflection.
     */
    private static void showNotification(Context context, int notificationId, String title, String message, int num, String openUrl) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.icon);
        builder.setPriority(Notification.PRIORITY_HIGH);
        // -1 is DEFAULT_ALL, which turns on the default sound, vibration and lights.
        builder.setDefaults(-1);
        Notification notification = builder.build();
        notification.flags = 16;
        Intent notificationIntent = new Intent(context, PageActivity.class);
        notificationIntent.putExtra("NotificationUrl", openUrl);
        // PageActivity is the only intent on the stack, so tapping the notification starts it with
        // the URL that openNotificationUrl reads.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notificationIntent);
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent and opens its own URL.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // the notification was already built, so it needs the intent set directly
        notification.contentIntent = pendingIntent;
        //设置角标
        try {
            // The count is set through a field and method looked up by name; where they are
            // absent, the exception is printed and the notification is still posted, just without
            // a count.
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        assert notificationManager != null;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Title, message and openUrl fall back to fixed defaults, and the title is read from the key
     * "tittle". For example, {"notificationId":3,"num":5} posts notification 3 with the title
     * "title", the url "index.xml" and the count 5.
     */
    public static void handleMiBadge(Context context, Map<String, String> paramMap) {
        try {
            JSONObject jsonObj = new JSONObject(paramMap.get("MiBadge"));
            String title = "title";
            if (jsonObj.has("tittle")) {
                title = jsonObj.getString("tittle");
            }
            String message = "message";
            if (jsonObj.has("message")) {
                message = jsonObj.getString("message");
            }
            String openUrl = "index.xml";
            if (jsonObj.has("openUrl")) {
                openUrl = jsonObj.getString("openUrl");
            }
            // These keys have no default: a missing or non-numeric value makes getInt throw
            // JSONException, which the catch swallows, so no notification is shown.
            int notificationId = jsonObj.getInt("notificationId");
            int num = jsonObj.getInt("num");
            Log.i("DemoMessageReceiver", "changeMiBadge: " + paramMap.get("MiBadge"));
            showNotification(context, notificationId, title, message, num, openUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the page is opened, the extra is overwritten with an empty string, so handling the
     * same intent again does not reopen the old URL.
     */
    public static void openNotificationUrl(Intent intent) {
        String url = intent.getStringExtra("NotificationUrl");
        AppUtils.openPageAsync(url, true, null);
        intent.putExtra("NotificationUrl", "");
    }

    public static void uploadDeviceTokens(String deviceTokens) {
        PhoneInfo phoneInfo = PhoneInfo.getInstance();
        String deviceId = phoneInfo.getDeviceId();
        String appCode = phoneInfo.getAppCode();
        Map<String, String> params = new HashMap<String, String>();
        params.put("appCode", appCode);
        params.put("deviceId", deviceId);
        params.put("deviceTokens", deviceTokens);
        params.put("packageName", "com.telnevel.android.lgdx");
        // The encrypted string, not the plain JSON, becomes the POST body. Failures in encryption
        // or posting are printed and the upload is not retried.
        String content = JSON.toJSONString(params);
        try {
            content = HttpUtils.encrypt(content, "22e6921236fcdf7a83ee3ba9128174c333c6769552803c4c2a0acfc0139c2ea026c7ff18cc3d52fe5550561691ad01e73388ab77ceff7fae956a63a66de1ab3aeab4e6337f170caeac4fca538f38a64d6e00ebd21d67ea16577f35ecc6ba5632e62ebea4662a10ffed442ffd4adbf166f4e9c3bdb5995042f727f386cb7bc60a22e3941f9e8a4f2425262483cd15d76e9bbaaa159ba059fda51321f385d4b5dc65bbd7d2702a7dd75e26b60d020db17b113f6e7ad4e1fed70c14ca38313313d0100520ef894639e9e536aca0e6138d90c11d12af21b4c77c55321a20dbff0fa3");
            String url = AppUtils.getHwPushUrl();
            HttpUtils.postString(url, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the icon badge by calling the launcher provider's "change_badge" method with the
     * package, the activity class and the count; the Context parameter is named content.
     */
    public static void changeHuaweiBadge(Context content, Map<String, String> paramMap) {
        try {
            JSONObject jsonObject = new JSONObject(paramMap.get("HPushBadge"));
            // The count arrives as a string, so "7" gives 7; a missing or non-numeric value throws
            // and the broad catch leaves the badge unchanged.
            int badgeNum = Integer.parseInt(jsonObject.getString("badgeNum"));
            Bundle localBundle = new Bundle();
            localBundle.putString("package", "com.telnevel.android.lgdx");
            localBundle.putString("class", "com.telnevel.imag.ImagActivity");
            localBundle.putInt("badgenumber", badgeNum);
            content.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/ "), "change_badge", null, localBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as uploadDeviceTokens, but the id is sent under "deviceRegid" and posted to the
     * URL from getXiaomiPushUrl.
     */
    public static void uploadDeviceRegid(String deviceRegid) {
        PhoneInfo phoneInfo = PhoneInfo.getInstance();
        String deviceId = phoneInfo.getDeviceId();
        String appCode = phoneInfo.getAppCode();
        Map<String, String> params = new HashMap<String, String>();
        params.put("appCode", appCode);
        params.put("deviceId", deviceId);
        params.put("deviceRegid", deviceRegid);
        params.put("packageName", "com.telnevel.android.lgdx");
        String content = JSON.toJSONString(params);
        try {
            content = HttpUtils.encrypt(content, "22e6921236fcdf7a83ee3ba9128174c333c6769552803c4c2a0acfc0139c2ea026c7ff18cc3d52fe5550561691ad01e73388ab77ceff7fae956a63a66de1ab3aeab4e6337f170caeac4fca538f38a64d6e00ebd21d67ea16577f35ecc6ba5632e62ebea4662a10ffed442ffd4adbf166f4e9c3bdb5995042f727f386cb7bc60a22e3941f9e8a4f2425262483cd15d76e9bbaaa159ba059fda51321f385d4b5dc65bbd7d2702a7dd75e26b60d020db17b113f6e7ad4e1fed70c14ca38313313d0100520ef894639e9e536aca0e6138d90c11d12af21b4c77c55321a20dbff0fa3");
            String url = AppUtils.getXiaomiPushUrl();
            HttpUtils.postString(url, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

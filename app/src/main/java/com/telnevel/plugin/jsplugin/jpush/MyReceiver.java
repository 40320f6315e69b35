/*
 * Receives JPush broadcasts and dispatches on the intent action. Registration, rich-push and
 * connection actions are only logged. For a received notification, the EXTRA JSON supplies a badge
 * count, which is applied by a device-specific route. For an opened notification, its openUrl is
 * passed to PluginUtils. printBundle turns all extras into a log string, and any exception during
 * handling is caught and printed.
 */
package com.telnevel.plugin.jsplugin.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.telnevel.plugin.PluginUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * Writes one "key, value" line per extra, reading the notification id as an int and the
     * connection flag as a boolean. The EXTRA JSON is expanded into one line per inner key. An
     * empty EXTRA is logged and skipped, and unparsable EXTRA JSON is logged while the lines
     * already built are kept.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void setEBBadge(Context context, int editUnReadCount) {
        // Sends the count for the named activity as a broadcast with a vendor-specific action
        // string.
        Intent intent = new Intent("ebensz.intent.action.ACTION_UPDATE_UNREADITEMS");
        intent.putExtra("name", "com.telnevel.imag.ImagActivity");
        intent.putExtra("count", editUnReadCount);
        context.sendBroadcast(intent);
    }

    /**
     * Packs the notification fields and badge count into a JSON string under the single map key
     * MiBadge for PluginUtils.onReceive. If a put fails, the error is printed and the partial
     * object is still sent.
     */
    private void setMiBadge(Context context, int notificationId, String tittle, String message, int badgeNum, String openUrl) {
        Map<String, String> miParams = new HashMap<>();
        JSONObject jo = new JSONObject();
        try {
            jo.put("notificationId", notificationId);
            jo.put("tittle", tittle);
            jo.put("message", message);
            jo.put("num", badgeNum);
            jo.put("openUrl", openUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        miParams.put("MiBadge", jo.toString());
        PluginUtils.onReceive(context, miParams);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs for every action, before dispatch, so every broadcast's extras are
            // logged.
            Log.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 接收到推送下来的通知");
                Log.i(TAG, "[MyReceiver] 接收到推送下来的通知 " + intent.getAction() + ", extras: " + printBundle(bundle));

                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                String tittle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String message = bundle.getString("cn.jpush.android.ALERT");
                Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                String extra = bundle.getString("cn.jpush.android.EXTRA");
                JSONObject jo = new JSONObject(extra);
                // getString throws when badgeNum or openUrl is missing, which ends handling in the
                // outer catch, so no badge is set.
                String badgeNum = jo.getString("badgeNum");
                String openUrl = jo.getString("openUrl");
                Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的角标个数: " + badgeNum);
                // The device model is checked before MIUI, so an EBEN device never takes the MIUI
                // path. A non-numeric badgeNum makes parseInt throw, and the outer catch handles
                // it.
                if (android.os.Build.MODEL.contains("EBEN")) {
                    setEBBadge(context, Integer.parseInt(badgeNum));
                } else if (OSUtils.isMIUI()) {
                    setMiBadge(context, notifactionId, tittle, message,
                            Integer.parseInt(badgeNum), openUrl);
                } else {
                    // applyCountOrThrow throws when the badge cannot be applied, and the outer
                    // catch absorbs it.
                    ShortcutBadger.applyCountOrThrow(context, Integer.parseInt(badgeNum));
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 用户点击打开了通知");
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                // Starts empty, so a missing or malformed openUrl falls back to index.xml below.
                String openUrl = "";
                try {
                    JSONObject jo = new JSONObject(extra);
                    openUrl = jo.getString("openUrl");
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }
                PluginUtils.openUrl(openUrl.equals("") ? "index.xml" : openUrl);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection state is read from the intent extra and defaults to false when
                // absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}

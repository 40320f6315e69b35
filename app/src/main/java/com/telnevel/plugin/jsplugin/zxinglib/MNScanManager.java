/*
 * Starts CaptureActivity for a result and passes the scan settings as a serializable extra. The
 * caller reads the result code and the extras in onActivityResult.
 */
package com.telnevel.plugin.jsplugin.zxinglib;

import android.app.Activity;
import android.content.Intent;

import com.telnevel.plugin.jsplugin.zxinglib.model.MNScanConfig;

/**
 * Opens the scan screen. It finishes with one of the result codes below and, for a read code or
 * an error, the text under the matching extra.
 */
public class MNScanManager {

    /*扫码界面的配置，MNScanConfig*/
    public static final String INTENT_KEY_CONFIG_MODEL = "intent_key_config_model";
    /*扫码结果*/
    public static final String INTENT_KEY_RESULT_SUCCESS = "intent_key_result_success";
    /*错误信息*/
    public static final String INTENT_KEY_RESULT_ERROR = "intent_key_result_error";

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CANCLE = 2;

    /**
     * The result comes back to activity.onActivityResult under requestCode.
     */
    public static void startScan(Activity activity, int requestCode, MNScanConfig config) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra(INTENT_KEY_CONFIG_MODEL, config);
        activity.startActivityForResult(intent, requestCode);
        // config must not be null, because it is read here. The custom enter animation only
        // replaces the default transition when it is set right after the activity is started; the
        // exit value of 0 gives the current screen no animation.
        if (config.getActivityOpenAnime() != 0) {
            activity.overridePendingTransition(config.getActivityOpenAnime(), 0);
        }
    }
}

/*
 * Gives scripts this device's JPush device ID and registration ID, read through JPushUtil, and
 * sets up the JPush SDK when the static hook is called with the application.
 */
package com.telnevel.plugin.jsplugin;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.telnevel.plugin.JSPlugin;
import com.telnevel.plugin.Plugin;
import com.telnevel.plugin.jsplugin.jpush.JPushUtil;

public class ImagJPush extends JSPlugin {

    private Activity activity;

    @Override
    public Plugin getPlugin() {
        return this;
    }

    @Override
    public void init() {
        activity = super.activity;
    }

    /**
     * 获取当前设备的id
     */
    public String jsFunction_getDeviceUserId(){
        return JPushUtil.getDeviceId(super.getActivity());
    }

    /**
     * 获取注册的ID
     */
    public String jsFunction_getRegistrationId(){
        return JPushUtil.getRegistrationID(super.getActivity());
    }

    /**
     * Debug mode is switched off before init, so the SDK starts without debug logging.
     */
    public static void onApplicationCreate(Application application) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(application);
    }

}

/*
 * Exposes device features to page scripts as the script class Phone: calling, SMS, email,
 * clipboard, camera, location, vibration, installing and launching apps, and factories for
 * databases, sockets, sounds, storage and plugins. The static jsFunction_ methods use Rhino's
 * variadic form, so each finds its Page from thisObj, checks the argument count and types itself,
 * and then hands off to PhoneModule helpers; a call whose arguments fit no branch does nothing.
 * The update check runs across two threads: jsFunction_updateImagDevApp gathers parameters on the
 * calling thread, checkDevInfo queries the server on a new thread, and updateHandler builds the
 * dialog from the message it receives.
 */
package com.telnevel.main.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import app.activity.ActivityHolder;
import app.exception.ApiException;
import app.device.KeyValueStore;
import app.device.LocalStorage;
import app.device.PhoneModule;
import dialog.UpdateDialog;
import res.R;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import app.script.ComponentBase;
import app.util.AppUtils;
import app.util.DeviceUtils;
import app.util.HttpUtils;
import app.util.JsBridgeHelper;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.android.VideoActivity;
import com.telnevel.main.model.PhoneInfo;
import com.telnevel.main.ui.Page;
import com.telnevel.plugin.JSPlugin;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsPhone extends PhoneModule{
    /**
     * Shared by every update check; it reads the Bundle that checkDevInfo fills, so the keys read
     * here must match the keys written there.
     */
    private static Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is attached to whichever activity ActivityHolder reports when the message
            // is handled, not to the page that started the check.
            Activity activity= ActivityHolder.getInstance().getActivity();

            String updateUrl = msg.getData().getString("updateUrl");
            String name = msg.getData().getString("name");
            // publishDate is epoch milliseconds; SimpleDateFormat.format treats the Long as
            // milliseconds and applies the pattern from the date_format resource.
            Long time = msg.getData().getLong("time");
            String updateDesc = msg.getData().getString("updateDesc");
            final String date_format = activity.getResources().getString(R.string.date_format);
            SimpleDateFormat sf = new SimpleDateFormat(date_format);
            // Configured to download into a checkupdatelib folder under external storage and to
            // auto-install; a dim amount of 0 leaves the screen behind the dialog undimmed.
            new UpdateDialog(activity)
                    .setDownloadUrl(updateUrl)
                    .setTitle(activity.getString(R.string.imag_development_version_has_updates))
                    .setVersionName(name)
                    .setAppName("示例开发版")
                    .setPublishTime(sf.format(time))
                    .setDownloadDir(Environment.getExternalStorageDirectory().getPath() + "/checkupdatelib")
                    .setAutoInstall(true)
                    .setIcon(R.mipmap.icon)
                    .setDimAmount(0.0F)
                    .setDescription(updateDesc)
                    .setNotificationTitle("示例开发版").show();
        }
    };
    /**
     * Runs on the worker thread started by jsFunction_updateImagDevApp, because it makes a
     * blocking HTTP GET carrying paramMap. Only a JSON reply with needUpdate true is forwarded, as
     * updateUrl, name, publishDate and memo, to updateHandler.
     */
    private static void checkDevInfo(Map paramMap) {
            try {
                String result = HttpUtils.getWithMap("https://www.updates.example/service/m/v3/devInfo", null,paramMap);
                JSONObject jsonObject = new JSONObject(result);
                // getBoolean and every later getString or getLong throw JSONException when their
                // key is absent. The message is sent only after all four values are stored, so a
                // reply with a missing key sends nothing.
                if (jsonObject.getBoolean("needUpdate")) {
                    // Hand the update details to the UI thread
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("updateUrl",jsonObject.getString("updateUrl"));
                    bundle.putString("name",jsonObject.getString("name"));
                    bundle.putLong("time",jsonObject.getLong("publishDate"));
                    bundle.putString("updateDesc",jsonObject.getString("memo"));
                    message.setData(bundle);
                    // The dialog is built in handleMessage and not here, because this method runs
                    // on a worker thread.
                    updateHandler.sendMessage(message);
                }

            } catch (ApiException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * One argument dials with no options. A second argument is used only when it is a script
     * object, and any other argument shape is ignored.
     */
    static public void jsFunction_call(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        if (args.length == 1) {
            callPhone(page.getActivity(), String.valueOf(args[0]), null);
        }
        else if (args.length == 2 && args[1] instanceof NativeObject) {
            callPhone(page.getActivity(), String.valueOf(args[0]), (NativeObject)args[1]);
        }
    }
    /**
     * Storage and camera permissions are requested with request code 1, and takePhoto runs only
     * from the success callback, so a denial produces nothing here. The options object is cast to
     * Map, which Rhino's NativeObject implements, and captured for the callback. Returns thisObj
     * so calls can be chained.
     */
    static public Object jsFunction_camera(Context cx,Scriptable thisObj,Object[] args,Function func) {
        final Page page = JsBridgeHelper.getPageOf(thisObj);
        if (args.length == 1 && args[0] instanceof NativeObject) {
            final  Map map = (Map)args[0];
            DeviceUtils.requestPermissions(page.getActivity(), 1,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.CAMERA},new DeviceUtils.PermissionCallback() {
                @Override
                public void onSuccess() {
                    takePhoto(page.getActivity(),map);
                }
            });

        }
        return thisObj;
    }
    /**
     * Arguments are ignored; the cache of the page's activity is cleared.
     */
    static public void jsFunction_clearWebCache(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        clearWebCache(page.getActivity());
    }
    /**
     * Only a call with exactly one argument copies anything. That argument is cast to String, so
     * scripts must pass text.
     */
    static public void jsFunction_copyText(Context cx,Scriptable thisObj,Object[] args,Function func) {
        if (args.length == 1) {
            Page page = JsBridgeHelper.getPageOf(thisObj);
            ClipboardManager cmb = (ClipboardManager) page.getActivity().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            cmb.setText((String)args[0]);
        }
    }
    /**
     * Same argument rule as jsFunction_call: an address alone, or an address plus an options
     * object.
     */
    static public void jsFunction_email(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        if (args.length == 1) {
            sendEmail(page.getActivity(), String.valueOf(args[0]), null);
        }
        else if (args.length == 2 && args[1] instanceof NativeObject) {
            sendEmail(page.getActivity(), String.valueOf(args[0]), (NativeObject)args[1]);
        }
    }
    /**
     * Returns the versionName of a fixed package, or the text NotInstalled when the package
     * manager does not know that package.
     */
    static public String jsFunction_getImagDevAppVersion(Context cx,Scriptable thisObj,Object[] args,Function func) {
        String version="NotInstalled";
        Page page = JsBridgeHelper.getPageOf(thisObj);
        PackageManager pm = page.getActivity().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.telnevel.android.dev", PackageManager.GET_META_DATA);
            version=pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
    /**
     * Same lookup as jsFunction_getImagDevAppVersion, but an absent package gives unInstall.
     * Scripts must compare against the text returned by the method they actually call.
     */
    static public String jsFunction_getImagDevVersion(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        PackageManager pm = page.getActivity().getPackageManager();
        String version="unInstall";
        try {
            PackageInfo pi = pm.getPackageInfo("com.telnevel.android.dev", PackageManager.GET_META_DATA);
            version=pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * Needs exactly one argument, which is stringified and passed to installApk.
     */
    static public void jsFunction_install(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        if (args.length == 1) {
            installApk(page.getActivity(), String.valueOf(args[0]));
        }
    }
    /**
     * Alias for jsFunction_install; behaves the same.
     */
    static public void jsFunction_installApp(Context cx,Scriptable thisObj,Object[] args,Function func) {
        jsFunction_install(cx,thisObj,args,func);
    }
    /**
     * Starts a location request only when given an options object; page and thisObj are passed
     * along with it. Always returns thisObj.
     */
    static public Object jsFunction_locate(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        if (args.length == 1 && args[0] instanceof NativeObject) {
            requestLocation(page.getActivity(), page, thisObj, (Map) args[0]);
        }
        return thisObj;
    }
    /**
     * Turns each accepted call form into one options object for the Database constructor.
     * openDatabase("db") gives {name:"db"}; ("db","2") adds version "2"; a third argument adds
     * resName; an object is passed through unchanged. Properties use attribute 1, Rhino's READONLY
     * flag. Any other argument count, or a single argument that is neither a string nor an object,
     * returns null.
     */
    static public JsDataBase jsFunction_openDatabase(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        NativeObject argObj = null;
        if (args.length == 1) {
            if (args[0] instanceof String) {
                argObj = new NativeObject();
                String dname = String.valueOf(args[0]);
                argObj.defineProperty("name", dname, 1);
                return (JsDataBase)JsBridgeHelper.defineOnViewWithArgs(page, "Database", new Object[]{argObj}, JsDataBase.class);
            }
            else if (args[0] instanceof NativeObject) {
                return (JsDataBase)JsBridgeHelper.defineOnViewWithArgs(page, "Database", new Object[]{(NativeObject)args[0]}, JsDataBase.class);
            }
        }
        else if (args.length == 2) {
            argObj = new NativeObject();
            String dname = String.valueOf(args[0]);
            String dversion = String.valueOf(args[1]);
            argObj.defineProperty("name", dname, 1);
            argObj.defineProperty("version", dversion, 1);
            return (JsDataBase)JsBridgeHelper.defineOnViewWithArgs(page, "Database", new Object[]{argObj}, JsDataBase.class);
        }
        else if (args.length == 3) {
            argObj = new NativeObject();
            String dname = String.valueOf(args[0]);
            String dversion = String.valueOf(args[1]);
            String dresPath = String.valueOf(args[2]);
            argObj.defineProperty("name", dname, 1);
            argObj.defineProperty("version", dversion, 1);
            argObj.defineProperty("resName", dresPath, 1);
            return (JsDataBase)JsBridgeHelper.defineOnViewWithArgs(page, "Database", new Object[]{argObj}, JsDataBase.class);
        }
        return null;
    }
    /**
     * With two arguments, false is appended as the third constructor value; with three, the
     * script's own value is passed as given. The page always comes first in the constructor
     * arguments. Other counts return null.
     */
    static public Object jsFunction_openSocket(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        if (args.length == 2) {
            return JsBridgeHelper.defineOnViewWithArgs(page, "Socket", new Object[]{page,args[0],args[1],false}, JsSocket.class);
        }
        else if (args.length == 3) {
            return JsBridgeHelper.defineOnViewWithArgs(page, "Socket", new Object[]{page,args[0],args[1],args[2]}, JsSocket.class);
        }
        return null;
    }
    /**
     * A string creates and returns a Sound object for that value. A single options object is
     * instead opened through openFile, and thisObj is returned.
     */
    static public Object jsFunction_playSound(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        if (args[0] instanceof String) {
            return (JsSound)JsBridgeHelper.defineOnViewWithArgs(page, "Sound", new Object[]{String.valueOf(args[0])}, JsSound.class);
        }
        else if (args.length == 1 && args[0] instanceof NativeObject) {
            openFile(page.getActivity(), page, thisObj, (NativeObject)args[0]);
        }
        return thisObj;
    }
    /**
     * Only a string path starts VideoActivity, passed as the videoPath extra; anything else just
     * returns thisObj.
     */
    static public Object jsFunction_playVideo(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        if (args[0] instanceof String) {
            Intent intent = new Intent(page.getActivity(), VideoActivity.class);
            intent.putExtra("videoPath", (String)args[0]);
            page.getActivity().startActivity(intent);
        }
        return thisObj;
    }
    /**
     * Looks up the plugin class by name for this page; an unknown name returns null. A plugin that
     * is found is defined on the view under its own name, its scripts are loaded, and it is added
     * to the page's plugin list. init runs last, after all of that registration.
     */
    static public Object jsFunction_plugin(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        if (args.length == 1 && args[0] instanceof String) {
            String pluginName = (String)args[0];
            Class pluginClass = JsBridgeHelper.findJsPluginClass(page, pluginName);
            if (pluginClass != null) {
                JSPlugin p = (JSPlugin)JsBridgeHelper.defineOnView(page, pluginName, pluginClass);
                JsBridgeHelper.loadPlugins(page, pluginName);
                page.getPlugins().add(p);
                p.init();
                return p;
            }
        }
        return null;
    }
    /**
     * Chooses the action by argument count and type. run(pkg) launches the package; run(pkg,
     * {extras}) launches it with extras; run(pkg, "component") starts that component; run(pkg,
     * "component", {extras}) starts it with extras. A third argument that is not an object, or any
     * other argument count, does nothing.
     */
    static public void jsFunction_run(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        if (args.length == 1) {
            String packageName = String.valueOf(args[0]);
            launchApp(page.getActivity(), packageName, null);
        }
        else if (args.length == 2) {
            String packageName = String.valueOf(args[0]);
            if (args[1] instanceof NativeObject) {
                Map extraMap = (Map)args[1];
                launchApp(page.getActivity(), packageName, extraMap);
            }
            else if (args[1] instanceof String) {
                startComponent(page.getActivity(), packageName, String.valueOf(args[1]), null);
            }
        }
        else if (args.length == 3) {
            String packageName = String.valueOf(args[0]);
            if (args[2] instanceof NativeObject) {
                Map extraMap = (Map)args[2];
                startComponent(page.getActivity(), packageName, String.valueOf(args[1]), extraMap);
            }
        }
    }
    static public void jsFunction_runApp(Context cx,Scriptable thisObj,Object[] args,Function func) {
        jsFunction_run(cx,thisObj,args,func);
    }
    /**
     * Expects one options object holding intent_action, intent_data and an onActivityResult
     * function. The page's activity must be a PageActivity, which stores the callback. The
     * callback is stored before startActivityForResult is called with request code 102, so the
     * result can be routed back to it.
     */
    static public void jsFunction_runForResult(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        PageActivity activity = (PageActivity)page.getActivity();
        if (args.length == 1) {
            Map map = (Map)args[0];
            String action = (String)map.get("intent_action");
            String data = (String)map.get("intent_data");
            Function jsFunction = (Function)map.get("onActivityResult");
            Intent intent = new Intent(action, Uri.parse(data));
            activity.setPendingCallback(jsFunction);
            activity.startActivityForResult(intent, 102);
        }
    }
    /**
     * Same argument rule as jsFunction_call, used for a text message.
     */
    static public void jsFunction_sms(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        if (args.length == 1) {
            sendSms(page.getActivity(), String.valueOf(args[0]), null);
        }
        else if (args.length == 2 && args[1] instanceof NativeObject) {
            sendSms(page.getActivity(), String.valueOf(args[0]), (NativeObject)args[1]);
        }
    }
    /**
     * Exactly one argument, the package name, is stringified and passed to uninstallPackage.
     */
    static public void jsFunction_uninstall(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        if (args.length == 1) {
            uninstallPackage(page.getActivity(), String.valueOf(args[0]));
        }
    }
    /**
     * Alias for jsFunction_uninstall.
     */
    static public void jsFunction_uninstallApp(Context cx,Scriptable thisObj,Object[] args,Function func) {
        jsFunction_uninstall(cx,thisObj,args,func);
    }
    /**
     * Starts the update check. It reads the installed version of the fixed package (NotInstalled
     * if absent) and the stored user name, which defaults to the text null, then runs checkDevInfo
     * on a new thread so the request never blocks the script. It returns at once; any dialog
     * appears later through updateHandler.
     */
    static public void jsFunction_updateImagDevApp(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        Activity activity = page.getActivity();
        String version="NotInstalled";
        PackageManager pm = page.getActivity().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.telnevel.android.dev", PackageManager.GET_META_DATA);
            version=pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // System UI pages read the localstorage preference file and all other pages read
        // localstoragelgdx, so the user name comes from the store that matches the page type.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(page != null && page.isSysUi() ? "localstorage" : "localstoragelgdx", activity.MODE_PRIVATE);
        String username = sharedPreferences.getString("telnevel_username", "null");
        final Map paramMap = new HashMap();
        paramMap.put("platform", "android");
        paramMap.put("code", version);
        paramMap.put("userName", username);
        new Thread(()-> checkDevInfo(paramMap)).start();
    }
    /**
     * With no argument the duration is 1000. One argument is parsed as an integer with 1000 as the
     * fallback, so vibrate("abc") also gives 1000. More arguments do nothing.
     */
    static public void jsFunction_vibrate(Context cx,Scriptable thisObj,Object[] args,Function func) {
        Page page = JsBridgeHelper.getPageOf(thisObj);
        if (args.length == 0) {
            vibrate(page.getActivity(), 1000);
        }
        else if (args.length == 1) {
            int duration = AppUtils.parseIntOrDefault(String.valueOf(args[0]), 1000);
            vibrate(page.getActivity(), duration);
        }
    }
    /**
     * Scripts refer to this class as Phone.
     */
    @Override
    public String getClassName() {
        return "Phone";
    }
    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }
    /**
     * Builds a new plain object on every call. Hardware and network values come from the PhoneInfo
     * singleton, while platform and the four version fields are fixed literals and are not read
     * from the installed package.
     */
    public NativeObject jsFunction_info() {
        PhoneInfo phone = PhoneInfo.getInstance();
        NativeObject jsPhone = new NativeObject();
        ComponentBase.putProperty(jsPhone, "platform", "android");
        ComponentBase.putProperty(jsPhone, "sdk", phone.getSdkVersion());
        ComponentBase.putProperty(jsPhone, "model", phone.getModel());
        ComponentBase.putProperty(jsPhone, "density", phone.getDensity());
        ComponentBase.putProperty(jsPhone, "screenSize", phone.getScreenSize());
        ComponentBase.putProperty(jsPhone, "screenWidth", phone.getScreenWidth());
        ComponentBase.putProperty(jsPhone, "screenHeight", phone.getScreenHeight());
        ComponentBase.putProperty(jsPhone, "deviceId", phone.getDeviceId());
        ComponentBase.putProperty(jsPhone, "imei", phone.getImei());
        ComponentBase.putProperty(jsPhone, "imsi", phone.getImsi());
        ComponentBase.putProperty(jsPhone, "iccid", phone.getIccid());
        ComponentBase.putProperty(jsPhone, "mac", phone.getMac());
        ComponentBase.putProperty(jsPhone, "ip", phone.getIp());
        ComponentBase.putProperty(jsPhone, "operator", phone.getOperator());
        ComponentBase.putProperty(jsPhone, "appCode", phone.getAppCode());
        ComponentBase.putProperty(jsPhone, "versionCode", "5.1.0.20190325");
        ComponentBase.putProperty(jsPhone, "versionName", "5.1.0.rc");
        ComponentBase.putProperty(jsPhone, "clientVersionCode", "20190330");
        ComponentBase.putProperty(jsPhone, "clientVersionName", "2.0.1");
        ComponentBase.putProperty(jsPhone, "network", phone.getNetwork());
        return jsPhone;
    }
    /**
     * Fixed answer; jsFunction_isIos below returns false, so shared scripts can branch on
     * platform.
     */
    public boolean jsFunction_isAndroid() {
        return true;
    }
    /**
     * Alias for jsFunction_isInstalled.
     */
    public boolean jsFunction_isAppInstalled(String packageName) {
        return jsFunction_isInstalled(packageName);
    }
    /**
     * An instance method, so it uses the page field inherited from the base class instead of
     * finding the page from thisObj.
     */
    public boolean jsFunction_isInstalled(String packageName) {
        return isPackageInstalled(page.getActivity(), packageName);
    }
    public boolean jsFunction_isIos() {
        return false;
    }
    /**
     * Defines the LocalStorage object on this page's view through JsBridgeHelper.defineOnView;
     * sessionStorage below follows the same path with its own class.
     */
    public LocalStorage jsFunction_localStorage() {
        return (JsLocalStorage)JsBridgeHelper.defineOnView(page, "LocalStorage",JsLocalStorage.class);
    }
    public KeyValueStore jsFunction_sessionStorage() {
        return (JsSessionStorage)JsBridgeHelper.defineOnView(page, "SessionStorage",JsSessionStorage.class);
    }

}

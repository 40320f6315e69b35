/*
 * Connects plugin code to the host app through static calls. The doJSEvent overloads run a script
 * handler on the UI thread through Rhino and turn its result into a boolean. The other methods
 * pass unit, colour, image, HTTP, push, permission and navigation calls on to the app.util helpers
 * and OkGo. The serialize and unserialize pair converts Rhino objects to bytes and back, using
 * Page.getInstance() as the scope in both directions. The class keeps no state of its own;
 * failures in the I/O helpers are printed or logged and give null.
 */
package com.telnevel.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Function;

import app.activity.ActivityHolder;

import app.util.AppUtils;
import app.util.ColorUtils;
import app.util.DeviceUtils;
import app.util.ErrorDialogs;
import app.util.HttpUtils;
import app.util.JsBridgeHelper;
import app.util.PushMessageHandler;

import com.telnevel.main.android.AppActivity;
import com.telnevel.main.model.FinalResult;
import com.telnevel.main.ui.PageComponent;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.CookieStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import org.mozilla.javascript.serialize.ScriptableInputStream;
import org.mozilla.javascript.serialize.ScriptableOutputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Static helpers for plugin code. The private constructor keeps the class from being instantiated.
 */
public class PluginUtils {

    private PluginUtils(){}

    /**
     * Passed to requirePermission; onSuccess is the only result it receives, because the
     * DeviceUtils callback built there overrides only onSuccess.
     */
    public interface OnPermissionSucceed {
        void onSuccess();
    }

    /**
     * Receives the drawable that AppUtils.loadImageAsync hands to the wrapper callback in
     * loadSrcDrawable.
     */
    public interface OnDrawableLoaded{
        void onLoad(Drawable drawable);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static int dip2px(Context c,int dip) {
        return AppUtils.dpToPxInt(c,dip);
    }

    /**
     * Returns the handler's Boolean value. It returns true when there is no handler, when the
     * activity is finishing, or when the handler yields anything other than a Boolean.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static boolean doJSEvent(final UIPlugin imagObject, final String eventName, final Object event, final Object... args) {
        // A missing handler leaves the default action in force by returning true.
        if (event == null)
            return true;
        // No script runs once the activity is finishing; the method returns true as if no handler
        // existed.
        if (imagObject.getActivity().isFinishing())
            return true;
        // An anonymous Runnable can only capture final locals, so the handler's result is written
        // into this holder's field and read after runOnUiThread.
        final FinalResult finalResult = new FinalResult();
        // runOnUiThread runs the Runnable at once only when the caller is already on the UI
        // thread. From any other thread it is queued, finalResult is still empty at the return,
        // and the method returns true.
        imagObject.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An XmlWidget is its own scope; any other object runs in the scope of its page.
                PageComponent scope = imagObject instanceof XmlWidget ? imagObject : imagObject.getPage();
                if (event instanceof String) {
                    // String handlers are wrapped in a named function and called. For example,
                    // eventName "click" with body "return false" gives "function imag_click()
                    // {return false}; imag_click()", whose value is the handler's return value.
                    String functionCode = "function imag_" + eventName + "() {" + event + "}; imag_" + eventName + "()";
                    try {
                        finalResult.object = imagObject.getJsContext().evaluateString(scope, functionCode, eventName, 0, null);
                    } catch (Exception ex) {
                        ErrorDialogs.printException(imagObject.getActivity(), ex);
                        // A failing handler is reported on screen and counts as false.
                        finalResult.object = false;
                    }
                } else if (event instanceof Function) {
                    try {
                        // Any event that is neither a String nor a Function leaves
                        // finalResult.object null, so the method returns true.
                        finalResult.object = ((Function) event).call(imagObject.getJsContext(), imagObject.getPage(), scope, args);
                    } catch (Exception ex) {
                        ErrorDialogs.printException(imagObject.getActivity(), ex);
                        finalResult.object = false;
                    }
                }
            }
        });
        // Only a Boolean result is honoured. Null, undefined or any other value counts as true.
        return finalResult.object instanceof Boolean ? (Boolean) finalResult.object : true;
    }

    /**
     * Repeats the UIPlugin overload step for step for list items, so any change to one should be
     * made in both.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static boolean doJSEvent(final UIPluginItem imagObject, final String eventName, final Object event, final Object... args) {
        if (event == null)
            return true;
        if (imagObject.getActivity().isFinishing())
            return true;
        final FinalResult finalResult = new FinalResult();
        imagObject.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PageComponent scope = imagObject instanceof XmlWidget ? imagObject : imagObject.getPage();
                if (event instanceof String) {
                    String functionCode = "function imag_" + eventName + "() {" + event + "}; imag_" + eventName + "()";
                    try {
                        finalResult.object = imagObject.getJsContext().evaluateString(scope, functionCode, eventName, 0, null);
                    } catch (Exception ex) {
                        ErrorDialogs.printException(imagObject.getActivity(), ex);
                        finalResult.object = false;
                    }
                } else if (event instanceof Function) {
                    try {
                        finalResult.object = ((Function) event).call(imagObject.getJsContext(), imagObject.getPage(), scope, args);
                    } catch (Exception ex) {
                        ErrorDialogs.printException(imagObject.getActivity(), ex);
                        finalResult.object = false;
                    }
                }
            }
        });
        return finalResult.object instanceof Boolean ? (Boolean) finalResult.object : true;
    }

    /**
     * Hands the event to JsBridgeHelper.callFunction under the name "onclick" and returns its
     * result; the long-click variants below use "onlongclick".
     */
    @SuppressWarnings("UnusedDeclaration")
    public static boolean doOnClick(UIPlugin imagObject, Object event) {
        return JsBridgeHelper.callFunction(imagObject, "onclick", event);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static boolean doOnClick(UIPluginItem imagObject, Object event) {
        return JsBridgeHelper.callFunction(imagObject, "onclick", event);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static boolean doOnLongClick(UIPlugin imagObject, Object event) {
        return JsBridgeHelper.callFunction(imagObject, "onlongclick", event);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static boolean doOnLongClick(UIPluginItem imagObject, Object event) {
        return JsBridgeHelper.callFunction(imagObject, "onlongclick", event);
    }

    /**
     * plugin must be a Scriptable and args must hold at least one element. Otherwise the cast or
     * args[0] throws before any script runs.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void eval(Object plugin, Object... args) {
        // The first argument is the script or function; the rest are its arguments.
        JsBridgeHelper.runJs((Scriptable) plugin, args[0], Arrays.copyOfRange(args, 1, args.length));
    }

    /**
     * Returns the cookie store behind the OkGo singleton's cookie jar, the same client that
     * httpGet and httpPost use.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static CookieStore getCookieStore() {
        return  OkGo.getInstance().getCookieJar().getCookieStore();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static Activity getCurrentActivity() {
        return ActivityHolder.getInstance().getActivity();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static String getGlideLoadString(Context c, String location) {
        return AppUtils.resolveUrl(c,location);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static String getMetaValue(Context context, String key) {
        // A null context or key returns null without asking the package manager.
        if (context == null || key == null)
            return null;
        String metaValue = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data for the application.
            Bundle bundle = ai != null ? ai.metaData : null;
            if (bundle != null) {
                // Bundle.getString gives null when the key is missing or its value is not a
                // String, such as a manifest value parsed as a number.
                metaValue = bundle.getString(key);
            }
        }catch (PackageManager.NameNotFoundException ex) {
            // A missing package is only logged, and null is returned.
            Log.e("getMetaValue", "error " + ex.getMessage());
        }
        return metaValue;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static String httpGet(String url) {
        String result = null;
        try {
            // execute() runs the request synchronously on the calling thread. The body is read
            // whatever the HTTP status, so an error page's text is returned as well. The
            // PluginUtils.class tag groups these requests in OkGo, for example for cancelling them
            // by tag.
            result = OkGo.get(url).tag(PluginUtils.class ) .execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static String httpPost(String url, String postBody) {
        String result = null;
        try {
            // upString sends postBody as the request body. As in httpGet, an IOException is
            // printed and null is returned.
            result = OkGo.post(url).tag(PluginUtils.class ).upString(postBody).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static Bitmap loadSrcBitmap(Context c, String url) {
        return AppUtils.loadBitmap(c,url);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void loadSrcDrawable(Context c, String url,final OnDrawableLoaded onDrawableLoaded) {
        AppUtils.loadImageAsync(c,url,new AppUtils.LoadCallback(){
            @Override
            public void onLoad(Drawable mDrawable) {
                onDrawableLoaded.onLoad(mDrawable);
            }
        });
    }

    @SuppressWarnings("UnusedDeclaration")
    public static int loadSrcResource(Context c, String filePath) {
        // A null or empty path gives 0, the same value getIdentifier returns for a name it cannot
        // find.
        if (TextUtils.isEmpty(filePath))
            return 0;
        // Only the base name is looked up, so "img/icon.png" searches for "icon": first as a
        // mipmap, then as a drawable. The result is 0 if neither exists.
        int resourceID = c.getResources().getIdentifier(FilenameUtils.getBaseName(filePath), "mipmap", c.getPackageName());
        return resourceID != 0 ? resourceID : c.getResources().getIdentifier(FilenameUtils.getBaseName(filePath), "drawable", c.getPackageName());
    }

    @SuppressWarnings("UnusedDeclaration")
    public static JSPluginObject newPluginObject(Plugin plugin, Class<? extends JSPluginObject> classVar, Object... args) {
        // A plugin that is not Scriptable gets null. Otherwise the object is defined on the
        // plugin's page under the class's simple name. It is bound to its plugin by initObject
        // before init receives the args.
        if (plugin instanceof Scriptable) {
            JSPluginObject jsPluginObject = (JSPluginObject) JsBridgeHelper.defineOnViewWithArgs(
                    JsBridgeHelper.getPageOf((Scriptable)plugin),
                    classVar.getSimpleName(), args, classVar);
            jsPluginObject.initObject(plugin);
            jsPluginObject.init(args);
            return jsPluginObject;
        }
        return null;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void onReceive(final Context context, Map<String, String> pushDict){
         // pushDict must not be null. The two badge keys are checked independently, so one message
         // can update both.
         if (StringUtils.isNotEmpty(pushDict.get("HPushBadge"))) {
            PushMessageHandler.changeHuaweiBadge(context,pushDict);
        }
        if(StringUtils.isNotEmpty(pushDict.get("MiBadge"))){
            PushMessageHandler.handleMiBadge(context,pushDict);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void onReceive(Map<String, String> pushDict){
        // The token and registration id are each uploaded only when present and non-empty, and
        // both may be uploaded from the same map.
        if (StringUtils.isNotEmpty(pushDict.get("HPushToken"))) {
            PushMessageHandler.uploadDeviceTokens(pushDict.get("HPushToken"));
        }
        if(StringUtils.isNotEmpty(pushDict.get("MIRegID"))){
            PushMessageHandler.uploadDeviceRegid(pushDict.get("MIRegID"));
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public static String openAssetsFile(Context context, String fileName){
        // Reads the asset as UTF-8.
        return openAssetsFile(context, fileName, "utf-8");
    }

    @SuppressWarnings("UnusedDeclaration")
    public static String openAssetsFile(Context context, String fileName, String charsetName){
        if (context == null)
            return null;
        String contents = null;
        try {
            // A missing asset or an unknown charset throws an IOException subclass here, which is
            // printed, and null is returned.
            contents = IOUtils.toString(context.getAssets().open(fileName), charsetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contents;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void openIndexPage(){
        AppUtils.openIndexPage();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void openUrl(String url) {
        String originUrl = HttpUtils.resolveUrl(url,url);
        if (StringUtils.startsWithIgnoreCase(originUrl, "http://") ||
                StringUtils.startsWithIgnoreCase(originUrl, "https://")) {
            AppUtils.openPageOnce(originUrl,false,null);
        } else {
            AppUtils.openPageAsync(originUrl,false,null);
        }
    }

    public static int parseColor(String color) {
        return ColorUtils.parseColor(color);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static int parseColor(String color, int fallbackColor) {
        return ColorUtils.parseColor(color,fallbackColor);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static int parseLengthHeight(Context c,String length) {
        // With no parent length given, 0 is passed; parseLengthWidth below does the same.
        return parseLengthHeight(c,length,0);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static int parseLengthHeight(Context c,String length,int parentViewLength) {
        return ColorUtils.parseLengthHeight(c,length,parentViewLength);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static int parseLengthWidth(Context c,String length) {
        return parseLengthWidth(c,length,0);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static int parseLengthWidth(Context c,String length,int parentViewLength) {
        return ColorUtils.parseLengthWidth(c,length,parentViewLength);
    }

    /**
     * The current activity must be an AppActivity. Otherwise the cast throws, and a null activity
     * fails on the call.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void registerDevice(){
        ((AppActivity)getCurrentActivity()).fetchRegisterInfo();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void requirePermission(Activity activity,String permissionGroup, final OnPermissionSucceed onPermissionSucceed){
        // A single permission is wrapped in a one-element array.
        requirePermission(activity,new String[]{permissionGroup},onPermissionSucceed);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void requirePermission(Activity activity,String[] permissionGroups, final OnPermissionSucceed onPermissionSucceed){
        // The request code is random in the range 0 to 255 inclusive, so two overlapping requests
        // can share a code. Only success is forwarded to the caller.
        DeviceUtils.requestPermissions(activity,new Random().nextInt(256), permissionGroups, new DeviceUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                onPermissionSucceed.onSuccess();
            }
        });
    }

    @SuppressWarnings("UnusedDeclaration")
    public static byte[] serializeJSFunction(JSFunction jsFunction){
        return serializeJSObject(jsFunction);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static byte[] serializeJSObject(Scriptable jsObject) {
        // unserializeJSObject must use the same Page.getInstance() scope so that the bytes written
        // here read back against matching standard objects.
        ByteArrayOutputStream bt = new ByteArrayOutputStream();
        ScriptableOutputStream out = null;
        try {
            out = new ScriptableOutputStream(bt, Page.getInstance());
            out.writeObject(jsObject);
        } catch (IOException e) {
            // After an IOException the bytes written so far are still returned, so the result can
            // be empty but is never null.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(out);
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the written bytes.
            IOUtils.closeQuietly(bt);
        }
        return bt.toByteArray();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static void startAppActivity() {
        AppUtils.startAppActivity();
    }

    /**
     * A null result passes through. A decoded object that is not a JSFunction throws
     * ClassCastException.
     */
    public static JSFunction unserializeJSFunction(final byte[] bytes){
        return (JSFunction)unserializeJSObject(bytes);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static Object unserializeJSObject(final byte[] bytes) {
        // Null or empty input returns null without opening any stream.
        if (bytes == null || bytes.length == 0)
            return null;
        ByteArrayInputStream bt = null;
        ScriptableInputStream in = null;
        Object object = null;
        try {
            bt = new ByteArrayInputStream(bytes);
            in = new ScriptableInputStream(bt, Page.getInstance());
            // Corrupt data or a class that cannot be loaded is printed, and object stays null.
            object = in.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // If the ScriptableInputStream constructor failed, in is still null here. The resulting
            // exception is caught below and bt is left unclosed.
            try {
                in.close();
                bt.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return object;
    }
}

/*
 * Application base that sets up the app's shared services when the process starts and holds state
 * that other code reaches through its getters. attachBaseContext runs first and applies the chosen
 * language to the base context. onCreate then runs initComponents, which sets up device info and
 * HTTP, fragment navigation, the timer and options managers, two image loaders, the X5 web engine
 * and, last, the crash handler. Crashes caught by that handler are logged and posted with device
 * details from the main thread. A later change of system language reloads the app and kills the
 * process.
 */
package com.telnevel.main.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.StreamGifDecoder;
import com.telnevel.main.model.OptionsManager;
import com.telnevel.main.model.PhoneInfo;
import com.telnevel.main.model.StaticManager;
import com.telnevel.main.model.TimerManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.smtt.sdk.QbSdk;
import com.wanjian.cockroach.Cockroach;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.helper.ExceptionHandler;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang.StringUtils;

import app.activity.ActivityTrackingApplication;

import app.util.AppUtils;
import app.util.DeviceUtils;
import app.util.HttpUtils;
import app.util.LanguageManager;

public class ImagApplication extends ActivityTrackingApplication{
    public static String[] sharedStrings;
    /**
     * The getter hands out this map itself, so callers add and remove callbacks in place.
     */
    private Map<Integer, DeviceUtils.PermissionCallback> responseCallbacks = new HashMap<>();
    /**
     * Replaced as a whole by setParams, so getAppParams returns whatever map was last set.
     */
    private Map<String,String> params = new HashMap<>();
    /**
     * A LinkedHashMap, so iteration visits database helpers in the order they were added.
     */
    private Map<String,SQLiteOpenHelper> databaseHelpers = new LinkedHashMap<>();

    private TimerManager timerManager;
    private OptionsManager optionsManager;

    /**
     * The upload is posted to the main looper, so it starts from the main thread whichever thread
     * crashed.
     */
    private void reportOnMainThread(Thread thread, Throwable throwable){
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post( () -> uploadCrashLog(thread, throwable));
    }

    private void uploadCrashLog(Thread thread, Throwable throwable){
        // A setting, so that a run can point crash reports at its own machine.
        String requestUrl = System.getProperty("imag.crashReportUrl", "http://192.168.59.122:8079/site/uploadAndroidFile");
        // Any Throwable while building or sending the report is swallowed, so reporting cannot
        // throw out of the crash handler.
        try {
            Log.e("AndroidRuntime", "--->CockroachException:"+thread+"<---", throwable);
            // Pattern gives year.month.day, the era (G), the literal "at", 24-hour time and the
            // time zone (z).
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd G 'at' HH:mm:ss z");
            Date date = new Date(System.currentTimeMillis());
            PhoneInfo phoneInfo = PhoneInfo.getInstance();
            // This local map shadows the params field, so a report leaves the app params
            // untouched.
            Map<String,String> params = new HashMap<>();
            params.put("APP_CODE", "lgdx");
            params.put("DATE", simpleDateFormat.format(date));
            params.put("VERSION_CODE", "5.1.0.20190325");
            params.put("VERSION_NAME", "5.1.0.rc");
            params.put("CLIENT_VERSION_CODE", "20190330");
            params.put("CLIENT_VERSION_NAME", "2.0.1");
            // Device fields are added only when a PhoneInfo instance exists; the fixed fields are
            // always sent.
            if (phoneInfo != null) {
                params.put("DeviceId", phoneInfo.getDeviceId());
                params.put("Model", phoneInfo.getModel());
                params.put("SdkVersion", phoneInfo.getSdkVersion());
                params.put("Density", phoneInfo.getDensity());
                params.put("ScreenSize", phoneInfo.getScreenSize());
            }
            // The log holds the thread, the exception's string form and its full stack trace.
            String log = "Exception Happend\n" + thread + "\n" + throwable.toString() + "\n" + Log.getStackTraceString(throwable);
            params.put("log", log);
            OkGo.post(requestUrl)
                    .params(params)
                    .execute(new AbsCallback<Object>() {

                        @Override
                        public Object convertSuccess(Response response) {
                            // The response is not converted, so onSuccess receives null as its
                            // object.
                            return null;
                        }

                        @Override
                        public void onSuccess(Object o, Call call, Response response) {
                            Log.i("CockroachExceptionPost",response.body().toString());
                        }
                    });

        }catch(Throwable ignored){}
    }
    /**
     * The crash handler is installed last, so a failure in an earlier step is not routed to it;
     * timerManager and optionsManager stay null until their steps run.
     */
    private void initComponents(){
        PhoneInfo.getInstance().init(this);
        HttpUtils.init(this);
        initReserved();
        initFragmentation();
        initTimerManager();
        initAppCode();
        initImageLoader();
        initGlide();
        initX5Environment();
        installCrashHandler();
    }

    private void installCrashHandler(){
        // Every exception Cockroach catches goes to reportOnMainThread with the thread it came
        // from.
        Cockroach.install( (Thread thread,Throwable throwable) -> reportOnMainThread(thread, throwable));
    }

    private void initX5Environment() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成回调为true表示x5内核加载成功否则表示x5内核加载失败会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void initReserved(){
    }
    private void initFragmentation(){
        // Exceptions the fragment library reports go to a handler that ignores them.
        Fragmentation.builder()
                // NONE：隐藏悬浮球
                .stackViewMode(Fragmentation.NONE)
                .debug(false)
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                    }
                })
                .install();
    }
    private void initTimerManager(){
        timerManager = new TimerManager(this);
    }

    /**
     * A blank code would fall back to the default name; the code is stored before OptionsManager
     * is created.
     */
    private void initAppCode(){
        String appCode = "lgdx";
        if(StringUtils.isBlank(appCode)){
            appCode = "imagDevDefault";
        }
        StaticManager.setCurrentAppCode(this, appCode);
        optionsManager = new OptionsManager();
    }

    private void initImageLoader(){
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below normal threads.
        configBuilder.threadPriority(Thread.NORM_PRIORITY - 2);
        // The memory cache keeps one decoded size per image rather than one per requested size.
        configBuilder.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by MD5 hash of the image key.
        configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        configBuilder.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO loads the most recently requested image first.
        configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
        configBuilder.writeDebugLogs();
        ImageLoader.getInstance().init(configBuilder.build());
    }

    /**
     * Prepending the stream GIF decoder makes Glide try it before the decoders already registered
     * for InputStream to GifDrawable.
     */
    private  void initGlide(){
        Glide glide = Glide.get(getApplicationContext());
        Registry registry = glide.getRegistry();
        List<ImageHeaderParser> list = registry.getImageHeaderParsers();

        ByteBufferGifDecoder gifDecoder = new ByteBufferGifDecoder(getApplicationContext(), list, glide.getBitmapPool(), glide.getArrayPool());
        registry.prepend(InputStream.class,
                GifDrawable.class,
                new StreamGifDecoder(registry.getImageHeaderParsers(),
                        gifDecoder,
                        glide.getArrayPool()));
    }


    public TimerManager getTimerManager(){
        return timerManager;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so the language is settled before any component is set up.
        LanguageManager manager = LanguageManager.getInstance(base);
        Log.i("LanguageManager",
                "attachBaseContext main: SystemLanguage----" +
                        manager.getSystemLanguage() +
                        "IMAGLanguage----" +
                        manager.getImagLanguage());
        // When the system language has changed, it is saved and becomes the app language too.
        if (manager.isLanguageChanged(base)){
            manager.setImagLanguageFirst(false);
            manager.saveSystemLanguage(base);
            manager.updateLanguage(base,manager.getSystemLanguage());
            manager.setImagLanguage(manager.getSystemLanguage());
            Log.i("LanguageManager","" +
                    "attachBaseContext main: SystemLanguage----" +
                    manager.getSystemLanguage() +
                    "IMAGLanguage----" +
                    manager.getImagLanguage());
        }
        // The base context comes from applyLanguage, so resources resolve in the chosen language;
        // MultiDex is installed after super because it needs the base context.
        super.attachBaseContext(manager.applyLanguage(base));
        MultiDex.install(this);

    }
    public OptionsManager getOptionsManager() {
        return optionsManager;
    }
    public Map<Integer, DeviceUtils.PermissionCallback> getResponseCallbacks() {
        return responseCallbacks;
    }
    public Map<String, String> getAppParams() {
        return params;
    }

    public Map<String, SQLiteOpenHelper> getDatabaseHelpers() {
        return databaseHelpers;
    }

    /**
     * Closes every screen and has the launcher screen started again a moment later, by the alarm
     * service, so the relaunch survives the process being killed right after this call.
     */
    public void restart() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent; FLAG_IMMUTABLE exists only
            // from API 23 (M), so it is added only there.
            int flags = PendingIntent.FLAG_CANCEL_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // An RTC alarm fires 500 ms from now by wall clock and does not wake a sleeping
            // device.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
        }
        finishAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageManager manager = LanguageManager.getInstance(this);
        // Compares the stored system language with the tag of the new locale; on a mismatch the
        // app is reloaded and the process killed.
        if(!manager.getSystemLanguage().equals(manager.toLanguageTag(newConfig.locale)))
        {
            AppUtils.reloadApp();
            Process.killProcess(Process.myPid());
        }
    }
    @Override
    public void onCreate() {
        // The tracking base runs first, then the components are set up.
        super.onCreate();
        initComponents();
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_MODERATE is 60, so COMPLETE (80) requests a GC while RUNNING_LOW (10) or
        // UI_HIDDEN (20) do not.
        if(level >= TRIM_MEMORY_MODERATE) {
            System.gc();
        }
    }
}

/*
 * Bridges script calls to Android device features: phone calls and SMS, e-mail, the camera,
 * package install, uninstall and launch, location updates, vibration, web cache cleanup and audio
 * playback. Most entry points are static and take the Activity; those with script callbacks also
 * take the Page and this PhoneModule as thisObj, and they call the script Functions through the
 * page's JS context, sending exceptions from those Functions to ErrorDialogs. openFile caches
 * remote audio in the directory from getAppDataDir and hands it to the instance method playAudio,
 * which shares the page's MediaPlayer list and the mediaPlaying flag. applyIntentParams turns a
 * script map into Intent fields for startComponent and launchApp, and a static listener slot lets
 * each successful requestLocation replace the previous registration.
 */
package app.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;

import app.util.AppUtils;
import app.util.DeviceUtils;
import app.util.ErrorDialogs;
import app.util.HttpUtils;
import app.util.JsBridgeHelper;
import app.util.StoragePaths;
import util.FileUtils;

import com.telnevel.main.android.ImagApplication;
import com.telnevel.main.model.CameraOptions;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PageComponent;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class PhoneModule extends PageComponent {
    /**
     * Set once a clip starts, and cleared when it completes or by the next playAudio call; while
     * it is set, playAudio stops playback instead of starting the new path.
     */
    boolean mediaPlaying = false;

    /**
     * The listener of the last requestLocation call.
     */
    private static LocationListener lastLocationListener;

    /**
     * Picks a per-package data directory: the external storage path when it is mounted; otherwise
     * the first existing mount point of /mnt/sdcard2, /mnt/sdcard0 and /mnt/sdcard1, in that
     * order; and finally the internal cache directory. Each external choice ends in
     * /Android/data/<package>/.
     */
    public static File getAppDataDir(Context context) {
        File externalDirFile = null;
        boolean SDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (SDCardExist) {
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            externalDirFile = new File(sdcardPath + "/Android/data/" + context.getPackageName() + "/");
        } else {
            if (new File("/mnt/sdcard2").exists()) {
                externalDirFile = new File("/mnt/sdcard2" + "/Android/data/" + context.getPackageName() + "/");
            } else if (new File("/mnt/sdcard0").exists()) {
                externalDirFile = new File("/mnt/sdcard0" + "/Android/data/" + context.getPackageName() + "/");
            } else if (new File("/mnt/sdcard1").exists()) {
                externalDirFile = new File("/mnt/sdcard1" + "/Android/data/" + context.getPackageName() + "/");
            } else {
                externalDirFile = context.getCacheDir();
            }
        }
        // Creates the chosen directory and its parents when absent, so openFile can download
        // straight into it.
        if (!externalDirFile.exists()) {
            externalDirFile.mkdirs();
        }

        return externalDirFile;
    }

    public static void clearWebCache(Activity activity) {

        // CookieSyncManager must be created before getInstance is called on it; sync then flushes
        // the cookie removal.
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        try {
            // Failures here are only printed, so the directory cleanup below still runs.
            activity.deleteDatabase("webview.db");
            activity.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes two web cache directories, one under the files directory and one under the cache
        // directory, each only when it exists.
        String path = activity.getFilesDir().getAbsolutePath() + "/webcache";
        File file = new File(path);
        String path1 = activity.getCacheDir().getAbsolutePath() + "/webviewCache";
        File file1 = new File(path1);
        if (file1.exists()) {
            FileUtils.deleteRecursive(file1);
        }
        if (file.exists()) {
            FileUtils.deleteRecursive(file);
        }
    }
    /**
     * length is the vibration time in milliseconds, passed to Vibrator.vibrate.
     */
    protected static void vibrate(Activity activity, int length) {

        Vibrator vibrator = (Vibrator) activity
                .getSystemService(Context.VIBRATOR_SERVICE);

        vibrator.vibrate(length);
    }
    /**
     * thisObj must be a PhoneModule, since playback runs through its playAudio. A local path plays
     * at once. An http or https path is cached in the app data directory under its last path
     * segment, so a path ending in /clips/intro.mp3 is stored as intro.mp3, and a later call with
     * any URL ending in that name plays the cached copy without downloading.
     */
    public static void openFile(final Activity activity, final Page page, Scriptable thisObj, NativeObject params) {
        final PhoneModule phone = (PhoneModule) thisObj;
        final Function success = JsBridgeHelper.getJsFunction(params, "success");
        final Function error = JsBridgeHelper.getJsFunction(params, "error");
        final String path = JsBridgeHelper.getString(params, "path");
        final String mode = JsBridgeHelper.getString(params, "mode");
        if (path.startsWith("http://") || path.startsWith("https://")) {
            final File file = getAppDataDir(activity);
            final String fileName = FilenameUtils.getName(path);
            final File target = new File(file, fileName);
            if (target.exists()) {
                phone.playAudio(activity, target.getPath(), success, mode);
            } else {
                // Downloads off the main thread: doInBackground delegates to fetchFile and
                // onPostExecute to handleResult, so the download result decides between playing
                // the file and calling error.
                new AsyncTask<Void, Object, String>() {
                    protected String fetchFile(Void[] voids) {
                        String url = JsBridgeHelper.getString(params, "path");
                        String downloaded = HttpUtils.downloadFile(activity, url, target.getPath());
                        return downloaded;
                    }

                    // A blank result calls error with no arguments; any other result is taken as
                    // the local file path and played, with success as the completion callback.
                    protected void handleResult(String result) {
                        if (org.apache.commons.lang.StringUtils.isNotBlank(result)) {
                            phone.playAudio(activity, result, success, mode);
                        } else {
                            page.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        error.call(page.getJsContext(), page, phone, new Object[0]);
                                    } catch (Exception e) {
                                        ErrorDialogs.handleException(page, e);
                                    }

                                }
                            });

                        }
                    }

                    @Override
                    protected String doInBackground(Void[] voids) {
                        return fetchFile(voids);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        handleResult(result);
                    }
                }.execute((Void) null);
            }
        } else {
            phone.playAudio(activity, path, success, mode);
        }

    }

    /**
     * Registers a listener that reports every fix to success as latitude, longitude, speed,
     * altitude, time, provider and a geocoded address. The listener stays until the next call
     * registers its own, so success can fire more than once.
     */
    public static void requestLocation(final Activity activity, final Page page, final Scriptable thisObj, Map options) {
        final String provider = JsBridgeHelper.getString(options, "provider");
        final Function success = JsBridgeHelper.getJsFunction(options, "success");
        JsBridgeHelper.getJsFunction(options, "error");
        JsBridgeHelper.getString(options, "force");

        LocationManager locationManager;
        String contextService = Context.LOCATION_SERVICE;
        //通过系统服务，取得LocationManager对象
        locationManager =
                (LocationManager) activity.getSystemService(contextService);

        LocationListener locationListener = new LocationListener() {
            // 当坐标改变时触发此函数
            @Override
            public void onLocationChanged(Location location) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // Placeholder address, kept when the geocoder throws IOException, returns no
                // match, or its first match has no address line.
                String address = "未匹配到地点";
                Geocoder geoCoder = new Geocoder(activity, Locale.getDefault());
                List<Address> matches = null;
                try {
                    matches = geoCoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (matches != null && matches.size() > 0) {
                    Address bestResult = matches.get(0);
                    bestResult.getCountryName();
                    bestResult.getLocality();
                    if (bestResult.getAddressLine(0) != null) {
                        address = bestResult.getAddressLine(0); //街道
                    }
                }
                // Without a success function the fix is still geocoded, but nothing is reported.
                // time and startTime both carry the fix time in milliseconds since the epoch, and
                // provider echoes the requested option rather than the provider that produced the
                // fix.
                if (success != null) {
                    NativeObject jsObject = new NativeObject();
                    jsObject.put("latitude", jsObject, latitude);
                    jsObject.put("longitude", jsObject, longitude);
                    jsObject.put("accuracy", jsObject, location.getAccuracy());
                    jsObject.put("speed", jsObject, location.getSpeed());
                    jsObject.put("altitude", jsObject, location.getAltitude());
                    jsObject.put("time", jsObject, location.getTime());
                    jsObject.put("startTime", jsObject, location.getTime());
                    jsObject.put("provider", jsObject, provider);
                    jsObject.put("address", jsObject, address);
                    try {
                        // success gets the page as scope and thisObj as its this, with the fix
                        // object as its only argument.
                        success.call(page.getJsContext(), page, thisObj, new Object[]{jsObject});
                    } catch (Exception e) {
                        ErrorDialogs.handleException(page, e);
                    }
                }
            }

            // Provider被disable时触发此函数，比如GPS被关闭
            @Override
            public void onProviderDisabled(String provider) {
            }

            // Provider被enable时触发此函数，比如GPS被打开
            @Override
            public void onProviderEnabled(String provider) {
            }

            // Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

        };
        String locationProvider;
        // Provider names are matched ignoring case: gps or gpsFirst selects GPS, network or
        // networkFirst selects the network provider, and any other value, null included, falls
        // back to the passive provider.
        if ("gps".equalsIgnoreCase(provider) || "gpsFirst".equalsIgnoreCase(provider)) {
            // With no GPS provider on the device, a toast and the location settings screen are
            // shown and nothing is registered, so any previous listener stays active.
            if (locationManager.getProvider(LocationManager.GPS_PROVIDER) == null) {
                Toast.makeText(activity, "无法定位，请打开定位服务", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
                return;
            } else
                locationProvider = LocationManager.GPS_PROVIDER;
        } else if ("network".equalsIgnoreCase(provider) || "networkFirst".equalsIgnoreCase(provider)) {
            // Without a network provider, only a toast is shown, and the method returns before
            // touching the previous listener.
            if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) == null) {
                Toast.makeText(activity, "无法定位，请开启网络", Toast.LENGTH_SHORT).show();
                return;
            } else
                locationProvider = LocationManager.NETWORK_PROVIDER;
        } else
            locationProvider = LocationManager.PASSIVE_PROVIDER;

        // Removing the previous listener first keeps a single registration across all instances,
        // since the slot is static.
        if (lastLocationListener != null) {
            locationManager.removeUpdates(lastLocationListener);
        }
        lastLocationListener = locationListener;
        // Updates are limited to a minimum interval of 1,000,000 ms, about 16.7 minutes, and a
        // minimum movement of 1000 meters.
        locationManager.requestLocationUpdates(locationProvider, 1000000, 1000,
                locationListener);

    }

    /**
     * Starts the package installer for the file at path with request code 10, which comes back to
     * the activity's onActivityResult; exceptions from building or starting the intent are only
     * printed.
     */
    protected static void installApk(Activity activity, String path) {
        try {
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            activity.startActivityForResult(intent2, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the named activity explicitly after applyIntentParams has added the map's action,
     * data, type, category and extras; if the component does not exist, startActivity throws
     * ActivityNotFoundException to the caller.
     */
    public static void startComponent(Activity activity, String packageName, String className, Map map) {
        Intent componentIntent = new Intent();
        componentIntent.setComponent(new ComponentName(packageName, className));
        applyIntentParams(componentIntent, map);
        activity.startActivity(componentIntent);

    }

    /**
     * A map.dial value of true, compared as text ignoring case, opens the dialer with the number
     * filled in; anything else places the call directly. Either way the intent starts only in the
     * permission callback, after CALL_PHONE is granted under request code 2.
     */
    protected static void callPhone(Activity activity, String number, Map map) {
        String action;
        if (map != null && "true".equalsIgnoreCase(String.valueOf(map.get("dial"))))
            action = Intent.ACTION_DIAL;
        else
            action = Intent.ACTION_CALL;
        Intent intent = new Intent(action);
        intent.setData(Uri.parse("tel:" + number));
        DeviceUtils.requestPermission(activity, 2, Manifest.permission.CALL_PHONE, new DeviceUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Translates a script map into intent fields. The keys intent_action, intent_data,
     * intent_mimetype and intent_category, matched ignoring case, set the action, data URI, MIME
     * type and category; when the same key appears in two spellings, the one iterated last wins.
     */
    private static void applyIntentParams(Intent intent, Map map) {
        String action = null;
        String data = null;
        String type = null;
        String category = null;
        if (map != null) {
            Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                Log.i("runPackage", entry.getKey() + "--->" + entry.getValue());

                if ("intent_action".equalsIgnoreCase(key)) {
                    action = String.valueOf(value);
                } else if ("intent_data".equalsIgnoreCase(key)) {
                    data = String.valueOf(value);
                } else if ("intent_mimetype".equalsIgnoreCase(key)) {
                    type = String.valueOf(value);
                } else if ("intent_category".equalsIgnoreCase(key)) {
                    category = String.valueOf(value);
                }

                // Every entry, the intent_* keys included, also becomes an extra by value type:
                // String as is, Boolean as boolean, Double 3.0 as int 3 and 2.5 as double; other
                // types add no extra. Double.toString writes 1.0E7 and larger in exponent form, so
                // 10000000.0 fails the ".0" check and stays a double.
                if (value instanceof String) {
                    String v = String.valueOf(value);

                    intent.putExtra(key, v);
                } else if (value instanceof Double) {
                    // whole numbers from script are passed as int extras
                    if (StringUtils.endsWith(String.valueOf(value), ".0"))
                        intent.putExtra(key, ((Double) value).intValue());
                    else
                        intent.putExtra(key, (Double) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                }

            }
        }
        // Fields are applied after the loop so that each is set only once. Data and type go
        // through setDataAndType together because setData clears any type set earlier and setType
        // clears any earlier data.
        if (StringUtils.isNotEmpty(action))
            intent.setAction(action);
        if (StringUtils.isNotEmpty(category))
            intent.addCategory(category);
        if (StringUtils.isNotEmpty(data) && StringUtils.isNotEmpty(type))
            intent.setDataAndType(Uri.parse(data), type);
        else if (StringUtils.isNotEmpty(data))
            intent.setData(Uri.parse(data));
        else if (StringUtils.isNotEmpty(type))
            intent.setType(type);

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the uninstall screen is started from the
     * application context rather than from the activity.
     */
    protected static void uninstallPackage(Activity activity, String packageName) {

        Uri uri = Uri.parse("package:" + packageName);
        Intent it = new Intent(Intent.ACTION_DELETE, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(it);
    }

    @SuppressLint("WrongConstant")
    protected static void sendSms(Activity activity, String number, Map map) {
        // ACTION_SENDTO with an smsto: URI targets SMS apps. map.message, converted with
        // String.valueOf, prefills the body. A device without such an app gets a toast instead of
        // an uncaught ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + number));
        if (map != null && map.get("message") != null)
            intent.putExtra("sms_body", String.valueOf(map.get("message")));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有安装短信客户端！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Launches the camera to write a full-size image to a new file from StoragePaths, using
     * request code 4. The params and the file path are stored first on the application's shared
     * camera options, where they remain after this method returns.
     */
    protected static void takePhoto(Activity activity, Map params) {
        JsBridgeHelper.getBooleanOr(params, "toGallery", false);
        File imageFile = StoragePaths.createImageFile(activity);
        ImagApplication app = (ImagApplication) activity.getApplication();
        CameraOptions options = app.getOptionsManager().getCameraOptions();
        options.setMap(params);
        options.setPath(imageFile.getPath());
        Uri imageUri;
        // From Android 7.0 (API 24), a file URI handed to another app throws
        // FileUriExposedException, so from that version on a FileProvider content URI is used, and
        // a plain file URI below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(activity, "com.telnevel.android.lgdx.fileprovider", imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }
        Intent intent = new Intent();

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, 4);
    }

    @SuppressLint("WrongConstant")
    protected static void sendEmail(Activity activity, String email, Map map) {
        // An address that fails AppUtils.isValidEmail only gets a toast, and no intent is built.
        if (!AppUtils.isValidEmail(email)) {
            Toast.makeText(activity, "邮件地址格式错误！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        if (map != null) {
            if (map.get("subject") != null)
                i.putExtra(Intent.EXTRA_SUBJECT, String.valueOf(map.get("subject")));

            if (map.get("text") != null)
                i.putExtra(Intent.EXTRA_TEXT, String.valueOf(map.get("text")));

            // cc and bcc each take a single address, wrapped in a one-element array as these
            // extras expect.
            if (map.get("cc") != null)
                i.putExtra(Intent.EXTRA_CC, new String[]{String.valueOf(map.get("cc"))});

            if (map.get("bcc") != null)
                i.putExtra(Intent.EXTRA_BCC, new String[]{String.valueOf(map.get("bcc"))});

            // Any attachment key switches the type to application/octet-stream. A path that is
            // missing or is a directory adds no stream and shows a toast, and the chooser still
            // opens.
            if (map.get("attachment") != null) {
                i.setType("application/octet-stream");
                String path = String.valueOf(map.get("attachment"));
                File file = new File(path);
                if (file.exists() && !file.isDirectory())
                    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                else
                    Toast.makeText(activity, "附件不存在！", Toast.LENGTH_SHORT).show();
            }
        }

        try {
            activity.startActivity(Intent.createChooser(i, "发送邮件..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有安装设置邮件客户端！", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("WrongConstant")
    protected static boolean isPackageInstalled(Activity activity, String packageName) {
        // Blank names return false without a lookup. Otherwise the package counts as installed
        // when getApplicationInfo resolves it, and NameNotFoundException means false.
        if (StringUtils.isBlank(packageName)) {
            return false;
        }

        try {
            activity.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Resolves a launchable activity in packageName by querying ACTION_MAIN with the map applied
     * and taking the first match, so an intent_action in the map changes which activities are
     * queried. With no match, the query repeats on a bare ACTION_MAIN intent; when that also finds
     * nothing, the method returns silently.
     */
    protected static void launchApp(Activity activity, String packageName, Map map) {
        PackageManager packageManager = activity.getPackageManager();
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.setPackage(packageName);
        applyIntentParams(resolveIntent, map);
        List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(resolveIntent,
                0);
        ComponentName resolved;
        if (resolveinfoList != null && resolveinfoList.size() > 0) {
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            String className = resolveinfo.activityInfo.name;
            resolved = new ComponentName(packageName, className);
        } else {
            // retry without the extra intent parameters
            resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            // The rebuilt intent replaces the one carrying the map's fields, so an activity found
            // here is launched without the map's extras, action, data or category.
            resolveIntent.setPackage(packageName);
            List<ResolveInfo> resolveinfoList2 = packageManager.queryIntentActivities(resolveIntent,
                    0);
            if (resolveinfoList2 == null || resolveinfoList2.size() <= 0) {
                return;
            }
            ResolveInfo resolveinfo = resolveinfoList2.iterator().next();
            String className = resolveinfo.activityInfo.name;
            resolved = new ComponentName(packageName, className);
        }

        resolveIntent.setComponent(resolved);
        activity.startActivity(resolveIntent);
    }

    /**
     * Plays path through a new MediaPlayer registered in the page's player list, and calls
     * onComplete on the UI thread with no arguments when the clip ends.
     */
    public void playAudio(Context context, String path, final Function onComplete, String mode) {

        final List<MediaPlayer> list = page.getMediaPlayers();

        // Every player of the page that is still playing is stopped first, so after this call at
        // most one clip from this list is playing.
        for (MediaPlayer player : list) {
            if (player != null && player.isPlaying()) {
                player.stop();
            }
        }
        // Forces normal audio mode with the speakerphone on before each call, including a call
        // that only stops playback.
        final AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);

        final MediaPlayer player = new MediaPlayer();
        list.add(player);
        if (!this.mediaPlaying) {
            try {
                // A path containing a slash goes to setDataSource as a file path or URL. A bare
                // name such as beep.mp3 is tried as an asset first, and falls back to
                // setDataSource on the same name if the asset cannot be opened.
                if (path.contains("/")) {
                    player.setDataSource(path);
                } else {
                    // a bare file name is looked up in the assets first
                    try {
                        // The start offset and length select the asset's bytes inside its
                        // containing file, which a plain path could not address.
                        AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(path);
                        player.setDataSource(
                                assetFileDescriptor.getFileDescriptor(),
                                assetFileDescriptor.getStartOffset(),
                                assetFileDescriptor.getLength());
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        player.setDataSource(path);
                    }
                }

                // prepare is synchronous, so for a remote path it blocks the calling thread until
                // enough data is buffered, and start runs only after it succeeds.
                player.prepare();
                player.start();
                this.mediaPlaying = true;

                // The completion listener is attached only after start. Any
                // IllegalArgumentException, IllegalStateException or IOException above is only
                // printed; it leaves mediaPlaying false, and onComplete is never called.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (mediaPlaying)
                            mediaPlaying = false;
                        // Clearing the flag and restoring normal mode when the clip ends makes the
                        // next playAudio call start playback instead of stopping it.
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        if (onComplete != null) {
                            page.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        onComplete.call(page.getJsContext(), page, PhoneModule.this, new Object[0]);
                                    } catch (Exception e) {
                                        ErrorDialogs.handleException(page, e);
                                    }

                                }
                            });
                        }
                    }

                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A newly created player is never playing here, since the loop above already did the
            // stopping; clearing the flag makes the next call start playback.
            if (player.isPlaying())
                player.stop();
            this.mediaPlaying = false;
        }

    }

    @Override
    public String getClassName() {
        return "Phone";
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();

    }
}

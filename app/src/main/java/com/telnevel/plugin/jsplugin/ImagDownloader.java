/*
 * Downloads files for script callers through the OkServer download manager. Files go into a
 * default or caller-chosen folder, with an optional progress notification and a download screen.
 * The entry points set the shared url, request, target folder and flags, then add a task whose
 * events all go to the single downloadListener. That listener forwards progress, completion and
 * failure to the script callbacks and keeps one notification per task id current. The
 * single-argument paths first fetch the URL on a worker thread to take the file name from
 * Content-Disposition, then add the task on the UI thread.
 */
package com.telnevel.plugin.jsplugin;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.telnevel.plugin.JSFunction;
import com.telnevel.plugin.JSPlugin;
import com.telnevel.plugin.Plugin;
import com.telnevel.plugin.jsplugin.imagdownloader.DownloadActivity;
import com.telnevel.plugin.jsplugin.imagdownloader.R;
import com.telnevel.plugin.jsplugin.imagdownloader.utils.FileUtils;
import com.telnevel.plugin.jsplugin.imagdownloader.utils.MimeTypeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class ImagDownloader extends JSPlugin {


    /**
     * Intent extra key under which jsFunction_downloadAndOpenDownloadManager hands the URL to
     * DownloadActivity.
     */
    public static final String DOWNLOAD_URL ="download_url";
    /**
     * manager and builder are only set by initNotification while isShowNotification is true; each
     * notification path checks that flag before touching them, and every initNotification call
     * replaces the builder.
     */
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    private DownloadManager mDownloadManager;
    private Activity mActivity;
    /**
     * Folder given to the download manager by setDefaultDownloadPath; startDownload also passes it
     * to FileUtils when resolving the file name.
     */
    private String target;
    /**
     * Request for the current url, rebuilt by each entry point; startDownload copies it into a
     * local before its thread starts, so a later call that reassigns this field cannot change the
     * request of a task already on its way.
     */
    private GetRequest request;
    private final int CUSTOM_FILENAME = 0;
    private final int AUTO_FILENAME = 1;
    /**
     * Passed with the task when non-null; set from the options map by jsFunction_download and
     * overwritten with the decoded task name in downloadListener.onProgress.
     */
    private String fileName;
    private String url;
    private boolean isDownloaded = false;   //标记是否已经下载，如果已经下载则直接打开下载管理器
    private boolean isWanHu = true;   // 是否通过单参数的 download 接口下载
    private String filePath;  //下载地址
    public boolean isNeedOpen = false;  //下载完成后是否打开文件
    /**
     * The script callbacks stay as last set, so the single-argument entry points report through
     * whatever the last jsFunction_download(url, map) stored; each is skipped when null.
     */
    private JSFunction onSuccess;
    private JSFunction onError;
    private JSFunction onProgress;
    public final String TAG = "ImagDownloader";

    /**
     * Configures OkGo for the whole process: 10 s connect and write timeouts, 20 s read timeout,
     * no retries, and cookies kept across launches. Server certificates are checked as usual. This
     * must run before any OkGo.get in this class.
     */
    public static void onApplicationCreateTest(Application application) {
        OkGo.init(application);
        OkGo.getInstance().debug("OkGo", Level.INFO, true)
                .setConnectTimeout(10000)
                .setWriteTimeOut(10000)
                .setReadTimeOut(20000)
                .setRetryCount(0)
                .setCookieStore(new PersistentCookieStore());
    }

    @Override
    public void init() {
        mActivity = super.getActivity();
    }


    @Override
    public Plugin getPlugin() {
        return this;
    }


    /**
     * Set by jsFunction_openDownloader so the header branch of startDownload opens
     * DownloadActivity after adding its task; nothing here sets it back to false.
     */
    private boolean isStartActivity = false;
    /**
     * Last value from jsFunction_download(url, map), default true; the single-argument entry
     * points inherit it, and when it is false no notification code runs.
     */
    private boolean isShowNotification = true;

    /**
     * Adds the task at once, without checking for an existing task or reading response headers,
     * and opens DownloadActivity right after queuing it.
     */
    public void jsFunction_download(String url, Map map) {
        isWanHu = false;
        // A null fileName selects the url-only form in addTask, and an empty filePath selects the
        // default folder.
        fileName = getString(map ,"fileName");
        filePath = getString(map ,"filePath","");
        onSuccess = getFunction(map, "onSuccess");
        onError = getFunction(map, "onError");
        onProgress = getFunction(map, "onProgress");
        isShowNotification = getBoolean(map, "isShowNotification",true);
        this.url = url;
        Log.d(TAG, "下载地址: " + url);
        request = OkGo.get(url);
        if (isShowNotification){
            initNotification();
        }
        mDownloadManager = DownloadService.getDownloadManager();
        setDefaultDownloadPath();
        addTask(url);
        startDownLoadActivity();
    }

    private void addTask(String url) {
        // url is passed as the task key in both forms, matching the getTaskKey comparisons in
        // jsFunction_isDownload and jsFunction_download(url); the second form also fixes the saved
        // file name.
        if (fileName == null) {
            mDownloadManager.addTask(url, request, downloadListener);
        } else {
            mDownloadManager.addTask(fileName, url, request, downloadListener);
        }
    }


    private void setDefaultDownloadPath() {
        String path;
        //默认存放地址
        if (StringUtils.isEmpty(filePath)) {
            String defaultPath = File.separator + "download" + File.separator + "IMAG" + File.separator;
            path = Environment.getExternalStorageDirectory() + defaultPath;
        } else {
            path = filePath;
        }

        target = path;
        mDownloadManager.setTargetFolder(target);
    }

    /**
     * Queues url after asking the server for its file name: a blocking GET on a worker thread
     * reads Content-Disposition. The task is then added on the activity's UI thread, named from
     * the header, or keyed by url alone when the header is absent or any step throws.
     */
    private void startDownload(final String url) {

        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.start_download), Toast.LENGTH_SHORT).show();
        // Rebuilds the notification builder for this download; does nothing when
        // isShowNotification is false.
        initNotification();
        final GetRequest taskRequest = request;
        new Thread(() -> {
            try {
                Response response = OkGo.get(url).execute();
                String contentDisposition = response.header("Content-Disposition");
                Activity uiActivity;
                Runnable runnable;
                if (contentDisposition != null) {
                    // Takes everything after the first "filename=", so attachment;
                    // filename="a%20b.pdf" yields "a%20b.pdf" with its quotes. A header without
                    // filename= makes index 1 out of bounds, which the catch below turns into a
                    // url-only task.
                    String name = contentDisposition.split("filename=")[1];
                    if (name != null) {
                        // Decoding runs before the quotes are stripped: "a%20b.pdf" becomes "a
                        // b.pdf", then dropping the first and last characters leaves a b.pdf.
                        name = URLDecoder.decode(name, "utf-8");
                        if (name.startsWith("\"") || name.startsWith("'")) {
                            name = name.substring(1, name.length() - 1);
                        }
                        // Keeps only the text after the last slash or backslash, so the file is
                        // saved directly in target.
                        name = baseName(name);

                        final String taskName = FileUtils.getDownloadFileName(target, name);
                        Log.i(TAG, "fileName是：" + taskName);
                        uiActivity = mActivity;
                        // Posted to the UI thread together with the optional screen start;
                        // isStartActivity lets a jsFunction_openDownloader call made while the
                        // header was being fetched open the screen once the task exists.
                        runnable = () -> {
                            mDownloadManager.addTask(taskName, url, taskRequest, downloadListener);
                            if (isStartActivity) {
                                startDownLoadActivity();
                            }
                        };
                    } else {
                        uiActivity = activity;
                        runnable = () -> mDownloadManager.addTask(url, taskRequest, downloadListener);
                    }
                }else {
                    uiActivity = activity;
                    runnable = () -> mDownloadManager.addTask(url, taskRequest, downloadListener);
                }
                uiActivity.runOnUiThread(runnable);
            } catch (Exception e) {
                // Any failure, including a network error on the header request, still queues the
                // download keyed by url.
                activity.runOnUiThread(() -> mDownloadManager.addTask(url,taskRequest,downloadListener));
            }
        }).start();
    }

    /**
     * Example: dir/sub\f.txt gives f.txt. With no separator, both lastIndexOf calls return -1 and
     * the whole name is kept.
     */
    private static String baseName(String name) {
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(index + 1);
    }

    private void startDownLoadActivity() {
        Intent intent = new Intent(mActivity, DownloadActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * One listener for every task of this instance, so its callbacks read the shared fields
     * (callbacks, isShowNotification, isNeedOpen) as they are when an event fires, not as they
     * were when the task was queued.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        // One map reused for every progress event; its four entries are overwritten before each
        // onProgress call.
        public HashMap<String, Object> map = new HashMap<>();

        @Override
        public void onError(DownloadInfo downloadInfo, String message, Exception exception) {
            Log.i(TAG, "DownloadListener onError: " + downloadInfo.getTargetFolder() + downloadInfo.getFileName());
            // After a manager failure the file is fetched again with a plain OkGo FileCallback
            // into the same folder. Meanwhile the notification says downloading, and FLAG_NO_CLEAR
            // keeps the user from swiping it away.
            refreshNotificationText(downloadInfo, mActivity.getString(R.string.downloading), Notification.FLAG_NO_CLEAR);
            OkGo.get(downloadInfo.getUrl())
                    .tag(this)
                    .execute(new FileCallback(downloadInfo.getTargetFolder(), null) {
                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                            refreshNotificationText(downloadInfo, mActivity.getString(R.string.download_complete), Notification.FLAG_ONLY_ALERT_ONCE);
                            if (onSuccess != null) {
                                onSuccess.call(ImagDownloader.this, file.getAbsolutePath());
                            }
                            // This is the only place isNeedOpen leads to openFile, so a file is
                            // opened only when this second request succeeds.
                            if (isNeedOpen) {
                                openFile(file);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            Log.i(TAG, "onError: " + e.getMessage());
                            refreshNotificationText(downloadInfo, mActivity.getString(R.string.download_error), Notification.FLAG_ONLY_ALERT_ONCE);
                            if (onError != null) {
                                onError.call(ImagDownloader.this, downloadInfo.getTargetFolder() + downloadInfo.getFileName());
                            }
                        }
                    });
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            PendingIntent contentIntent = PendingIntent.getActivity(mActivity, 0, new Intent(mActivity, DownloadActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Only the FINISH state reports success; in any other state the method does nothing
            // further.
            if (downloadInfo.getState() == DownloadInfo.FINISH) {
                if (isShowNotification){
                    // setProgress(0, 0, false) removes the bar, and notifying under the same task
                    // id replaces the progress notification instead of adding one.
                    builder.setProgress(0, 0, false)
                            .setContentText(mActivity.getString(R.string.download_complete))
                            .setAutoCancel(true)
                            .setFullScreenIntent(null, false);
                    builder.build().flags = Notification.FLAG_ONLY_ALERT_ONCE;
                    manager.notify(downloadInfo.getId(), builder.build());
                }
                Log.i(TAG, "onFinish: " + downloadInfo.getTargetFolder() + downloadInfo.getFileName());
                if (onSuccess != null) {
                    // The path is built by concatenation: /sdcard/download/IMAG/ plus a.pdf gives
                    // /sdcard/download/IMAG/a.pdf.
                    onSuccess.call(ImagDownloader.this, downloadInfo.getTargetFolder() + downloadInfo.getFileName());
                }
            }
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            if (onProgress != null) {
                // Multiplied by 100, so a progress of 0.25 reaches the script as 25.0; the length,
                // downloaded length and speed pass through unchanged.
                map.put("progress",downloadInfo.getProgress() * 100);
                map.put("totalLength",downloadInfo.getTotalLength());
                map.put("downloadLength",downloadInfo.getDownloadLength());
                map.put("speed",downloadInfo.getNetworkSpeed());
                onProgress.call(ImagDownloader.this, map);
            }
            if (isShowNotification) {
                // The name is URL-decoded for the title and the MIME lookup; if decoding throws,
                // the stack trace is printed and the raw name is kept.
                fileName = downloadInfo.getFileName();
                if (fileName != null) {
                    try {
                        fileName = URLDecoder.decode(fileName, "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    PendingIntent contentIntent = PendingIntent.getActivity(mActivity, 0, new Intent(mActivity, DownloadActivity.class),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    String mimeType = MimeTypeUtils.getMIMEType(fileName);
                    // The name's MIME type picks the resource used for both the small and the
                    // large icon.
                    int id = MimeTypeUtils.getResIdByMimeType(mimeType);
                    Notification n;
                    // A known length (not -1) gives an ongoing, high-priority notification with a
                    // determinate bar. Both longs are cast to int, so sizes above
                    // Integer.MAX_VALUE bytes wrap. An unknown length sets no bar and marks the
                    // notification auto-cancel.
                    if (downloadInfo.getTotalLength() != -1) {
                        builder.setWhen(System.currentTimeMillis())
                                .setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(), id))
                                .setAutoCancel(true)
                                .setTicker("正在下载")
                                .setSmallIcon(id)
                                .setOngoing(true)
                                .setWhen(System.currentTimeMillis())
                                .setContentTitle(fileName)
                                .setDefaults(Notification.DEFAULT_LIGHTS)
                                .setPriority(Notification.PRIORITY_MAX)
                                .setProgress((int) downloadInfo.getTotalLength(), (int) downloadInfo.getDownloadLength(), false)
                                .setContentIntent(contentIntent)
                                .setFullScreenIntent(contentIntent, true);
                        n = builder.build();
                    } else {
                        builder.setWhen(System.currentTimeMillis())
                                .setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(), id))
                                .setSmallIcon(id)
                                .setContentTitle(fileName)
                                .setContentIntent(contentIntent)
                                .setFullScreenIntent(null, true);
                        n = builder.build();
                        n.flags = Notification.FLAG_AUTO_CANCEL;
                    }
                    manager.notify(downloadInfo.getId(), n);
                }
            }
        }
    };

    /**
     * Changes only the text; title, icon and bar come from the shared builder's last state, and
     * flags replaces all flags of the built notification.
     */
    private void refreshNotificationText(DownloadInfo downloadInfo, String s, int flags) {
        if (isShowNotification) {
            builder.setContentText(s);
            Notification n = builder.build();
            n.flags = flags;
            manager.notify(downloadInfo.getId(), n);
        }
    }

    /**
     * Removes every task from the manager and deletes the default IMAG folder; a custom filePath
     * folder is left alone.
     */
    public void jsFunction_clearAttachments() {
        mDownloadManager = DownloadService.getDownloadManager();
        mDownloadManager.removeAllTask();
        String absolutePath = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator + "IMAG";
        File path =new File(absolutePath);
        if (path.exists()){
            FileUtils.deleteAll(path);
        }

    }

    /**
     * Stores the request time in milliseconds under the url in the DownloadTime preferences, then
     * downloads only when no task is keyed by this url; isDownloaded keeps that result for
     * jsFunction_openDownloader.
     */
    public void jsFunction_download(String url) {
        SharedPreferences preferences = mActivity.getSharedPreferences("DownloadTime", Context.MODE_PRIVATE);
        preferences.edit().putLong(url, System.currentTimeMillis()).apply();
        isWanHu = true;
        this.url = url;
        Log.d("ImagDownloader", "下载地址: " + url);
        request = OkGo.get(url);
        mDownloadManager = DownloadService.getDownloadManager();
        setDefaultDownloadPath();
        List<DownloadInfo> tasks = mDownloadManager.getAllTask();
        isDownloaded = false;
        for (DownloadInfo task : tasks) {
            if (task.getTaskKey().equals(url)) {
                isDownloaded = true;
            }
        }
        if (!isDownloaded) {
            startDownload(url);
        }

    }

    /**
     * True when any task's key equals url exactly, whatever the task's state.
     */
    public boolean jsFunction_isDownload(String url) {
        mDownloadManager = DownloadService.getDownloadManager();
        List<DownloadInfo> allTask = mDownloadManager.getAllTask();
        for (DownloadInfo downloadInfo : allTask) {
            if (downloadInfo.getTaskKey().equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like jsFunction_download(url), but with no existing-task check, and it sets isNeedOpen,
     * which stays true for later downloads of this instance.
     */
    public void jsFunction_openDirect(String url) {
        isWanHu = false;
        this.url = url;
        request = OkGo.get(url);
        mDownloadManager = DownloadService.getDownloadManager();
        isNeedOpen = true;
        setDefaultDownloadPath();
        startDownload(url);
    }

    /**
     * Queues no task itself; it only opens DownloadActivity with the url under DOWNLOAD_URL.
     */
    public void jsFunction_downloadAndOpenDownloadManager(String url) {
        Intent intent = new Intent(mActivity, DownloadActivity.class);
        intent.putExtra(ImagDownloader.DOWNLOAD_URL,url);
        mActivity.startActivity(intent);
    }

    public void jsFunction_openDownloader() {
        Intent intent;
        // After a single-argument download, an existing task opens the screen at once. Otherwise
        // isStartActivity defers the screen until the header branch of startDownload has added the
        // task, and the screen opens at once only when no url has been set.
        if (isWanHu) {
            if (isDownloaded) {
                intent = new Intent(mActivity, DownloadActivity.class);
            } else {
                isStartActivity = true;
                if (StringUtils.isEmpty(url)) {
                    startDownLoadActivity();
                }
                return;
            }
        } else {
            intent = new Intent(mActivity, DownloadActivity.class);
        }
        mActivity.startActivity(intent);

    }

    private void initNotification() {
        if (isShowNotification) {
            manager = (NotificationManager) mActivity.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(mActivity);
        }
    }

    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = MimeTypeUtils.getMIMEType(file);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请选应用程序打开", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}

// Stand-in for OkServer 1.x (com.lzy.okserver): a queue of file downloads run through OkGo requests.
package com.lzy.okserver.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Tasks live only in this map in this stub and are gone when the process ends, unlike
     * OkServer, which keeps download tasks in a database and loads them again when the manager is
     * created.
     */
    private final Map<String, DownloadInfo> tasks = new LinkedHashMap<>();
    private String targetFolder = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;

    DownloadManager() {
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public synchronized List<DownloadInfo> getAllTask() {
        return new ArrayList<>(tasks.values());
    }

    /** The url is the task key; the file name comes from the url. */
    public void addTask(String taskKey, BaseRequest request, DownloadListener listener) {
        addTask(null, taskKey, request, listener);
    }

    /** A task already queued or running under this key only takes the new listener. */
    public synchronized void addTask(String fileName, String taskKey, BaseRequest request, DownloadListener listener) {
        DownloadInfo info = tasks.get(taskKey);
        if (info == null) {
            info = new DownloadInfo();
            info.taskKey = taskKey;
            tasks.put(taskKey, info);
        }
        info.listener = listener;
        if (info.state == DownloadInfo.WAITING || info.state == DownloadInfo.DOWNLOADING) return;
        info.request = request;
        info.url = request.getUrl();
        info.fileName = fileName;
        info.targetFolder = targetFolder;
        info.progress = 0;
        info.downloadLength = 0;
        info.totalLength = -1;
        info.networkSpeed = 0;
        info.state = DownloadInfo.WAITING;
        final DownloadInfo task = info;
        info.future = executor.submit(() -> download(task));
    }

    public synchronized void removeTask(String taskKey) {
        DownloadInfo info = tasks.remove(taskKey);
        if (info != null) stop(info);
    }

    public synchronized void removeAllTask() {
        for (DownloadInfo info : tasks.values()) stop(info);
        tasks.clear();
    }

    private void stop(DownloadInfo info) {
        if (info.future != null) info.future.cancel(true);
        if (info.state == DownloadInfo.WAITING || info.state == DownloadInfo.DOWNLOADING) {
            info.state = DownloadInfo.PAUSE;
        }
    }

    private synchronized boolean isLive(DownloadInfo info) {
        return tasks.get(info.taskKey) == info && !Thread.currentThread().isInterrupted();
    }

    private void download(DownloadInfo info) {
        if (!isLive(info)) return;
        info.state = DownloadInfo.DOWNLOADING;
        try (Response response = info.request.execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
            if (info.fileName == null || info.fileName.isEmpty()) {
                List<String> segments = response.request().url().pathSegments();
                String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
                info.fileName = last.isEmpty() ? "download" : last;
            }
            File dir = new File(info.targetFolder);
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            ResponseBody body = response.body();
            info.totalLength = body.contentLength();
            byte[] buf = new byte[8192];
            long lastTime = SystemClock.elapsedRealtime(), lastLength = 0;
            try (InputStream in = body.byteStream();
                 FileOutputStream out = new FileOutputStream(new File(dir, info.fileName))) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (!isLive(info)) return;
                    out.write(buf, 0, n);
                    info.downloadLength += n;
                    if (info.totalLength > 0) info.progress = info.downloadLength * 1f / info.totalLength;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastTime >= 300) {
                        info.networkSpeed = (info.downloadLength - lastLength) * 1000 / (now - lastTime);
                        lastTime = now;
                        lastLength = info.downloadLength;
                        post(info, l -> l.onProgress(info));
                    }
                }
            }
            info.totalLength = info.downloadLength;
            info.progress = 1f;
            info.networkSpeed = 0;
            info.state = DownloadInfo.FINISH;
            post(info, l -> l.onProgress(info));
            post(info, l -> l.onFinish(info));
        } catch (Exception e) {
            if (!isLive(info)) return;
            info.state = DownloadInfo.ERROR;
            info.networkSpeed = 0;
            post(info, l -> l.onError(info, e.getMessage(), e));
        }
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    private void post(final DownloadInfo info, final Event event) {
        main.post(() -> {
            DownloadListener listener = info.listener;
            if (listener != null) event.send(listener);
        });
    }
}

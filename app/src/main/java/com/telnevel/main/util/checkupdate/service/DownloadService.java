/*
 * Runs an app-update download as a started service and reports it through notifications: progress
 * while it runs, an install prompt when it completes, and a retry prompt when it fails.
 * onStartCommand reads the download settings from the intent and keeps them in fields that the
 * later callbacks use. A bound client can get the service through LocalBinder and register a
 * ProgressListener to follow the same progress values.
 */
package com.telnevel.main.util.checkupdate.service;

import notify.NotificationHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import res.R;

public class DownloadService extends AbstractDownloadService {

    /**
     * Kept so a failed download's notification can send the same intent again to restart it.
     */
    private Intent intent;

    private String appName;

    private int iconResId;

    public static interface ProgressListener {
        public void onProgress(int progress, int total);
    }
    private ProgressListener progressListener;

    @Override
    public void onDownloadProgress(int current, int total) {
        NotificationHelper.showProgressNotification(this, current, total, iconResId, appName, false);

        if (progressListener != null) {
            progressListener.onProgress(current, total);
        }
    }

    @Override
    public void onDownloadComplete(Uri fileUri) {
        NotificationHelper.showInstallNotification(this, fileUri, iconResId, appName, "下载完成,点击安装", false);

    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onDownloadFailed(String msg) {
        NotificationHelper.showIntentNotification(this, intent, iconResId, appName, "下载失败,点击重新下载", true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system may restart a service with a null intent; there is nothing to download then,
        // and START_NOT_STICKY asks not to be recreated.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        this.intent = intent;

        appName = intent.getStringExtra("appName");
        // -1 marks a missing extra and is replaced by the default downloading icon.
        iconResId = intent.getIntExtra("iconResId", -1);
        if (iconResId == -1) {
            iconResId = R.drawable.icon_downloading;
        }
        String downloadUrl = intent.getStringExtra("downloadUrl");
        String saveDir = intent.getStringExtra("filePath");
        String saveName = intent.getStringExtra("fileName");
        // autoInstall is true when the extra is absent.
        this.startDownload(downloadUrl, saveDir, saveName, intent.getBooleanExtra("autoInstall", true));
        return super.onStartCommand(intent, flags, startId);
    }
}

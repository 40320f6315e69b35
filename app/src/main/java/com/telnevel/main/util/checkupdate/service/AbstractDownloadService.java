/*
 * Base for a started service that downloads a file through FileDownloader, forwards progress,
 * completion and failure to the subclass's abstract hooks, and optionally hands the finished file
 * to ApkInstaller.
 */
package com.telnevel.main.util.checkupdate.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import java.io.File;

import app.callbacks.TransferCallback;
import download.FileDownloader;
import notify.ApkInstaller;

public abstract class AbstractDownloadService extends Service {

    public abstract void onDownloadProgress(int current, int total);

    public abstract void onDownloadComplete(Uri fileUri);

    public abstract void onDownloadFailed(String msg);


    public void startDownload(String downloadUrl, String saveDir, String saveName, final boolean autoInstall) {

        FileDownloader.download(downloadUrl, saveDir, saveName, new TransferCallback() {

            @Override
            public void onProgress(long current, long total) {
                // The long counts are narrowed to int, so values above Integer.MAX_VALUE wrap.
                onDownloadProgress((int) current, (int) total);
            }

            @Override
            public void onFileReady(File file) {
                Uri fileUri;
                // From Android N, file URIs handed to other apps are rejected, so a FileProvider
                // content URI is used; older versions keep the plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //authority要和安卓清单文件里provider配置时的authorities一致
                    fileUri = FileProvider.getUriForFile(AbstractDownloadService.this.getApplicationContext(), "com.telnevel.android.lgdx.fileprovider", file);

                } else {
                    fileUri = Uri.fromFile(file);
                }

                // The subclass learns of completion before any install starts.
                AbstractDownloadService.this.onDownloadComplete(fileUri);
                if (autoInstall) {
                    ApkInstaller.install(AbstractDownloadService.this, fileUri);
                }
            }

            @Override
            public void onError(String msg) {
                onDownloadFailed(msg);
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}

/*
 * Runs one start-up sequence. The register request goes out on a worker thread, and its result is
 * handled on the UI thread. An optional update dialog may follow, and then ResourceDownloadTask,
 * whose callback opens the index page. Every path reaches syncResources except a forced update and
 * a missing network.
 */
package com.telnevel.main.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.telnevel.main.model.RegisterResult;
import com.telnevel.main.model.StaticManager;

import java.text.SimpleDateFormat;

import app.util.AppUtils;
import app.util.HttpUtils;
import dialog.UpdateDialog;
import res.R;

/**
 * Entry screen: shows the loading screen, asks the server for the register info, offers an
 * update, syncs the downloaded resources, then opens the index page.
 */
public class AppActivity extends AppCompatActivity {
    /**
     * Loading screen layout from AppUtils, passed on to ResourceDownloadTask.
     */
    private RelativeLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = AppUtils.showLoadingScreen(this);
        // Without a network the dialog of checkNetwork decides, and it finishes this activity.
        if (AppUtils.checkNetwork(this)) {
            fetchRegisterInfo();
        }
    }

    /**
     * Fetched off the UI thread. A failed request or an unreadable answer goes on without register
     * info, so the resources of the last sync and the index page still open.
     */
    public void fetchRegisterInfo() {
        new Thread(() -> {
            RegisterResult result = null;
            try {
                // Any exception, from the request or from parsing, leaves result null.
                result = JSON.parseObject(HttpUtils.get(AppUtils.getRegisterUrl()), RegisterResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final RegisterResult registerResult = result;
            // onRegisterInfo shows dialogs and starts the task, so it is moved back onto the UI
            // thread.
            runOnUiThread(() -> onRegisterInfo(registerResult));
        }).start();
    }

    private void onRegisterInfo(RegisterResult result) {
        String resUrl = null;
        if (result != null) {
            StaticManager.setHomeUrl(this, result.getHomeUrl());
            // The flag is written only when register info arrived. Otherwise the value stored by
            // an earlier start stays.
            getSharedPreferences("imagClient", MODE_PRIVATE).edit()
                    .putBoolean("freeVersion", result.isFreeVersion()).apply();
            resUrl = result.getResUrl();
            if (result.isNeedUpdate()) {
                UpdateDialog dialog = showUpdateDialog(result);
                // A forced update keeps the app on this screen; otherwise the sync, which ends in
                // the index page, waits until the dialog is done with.
                if (!result.isForceUpdate()) {
                    final String url = resUrl;
                    // Dismissing the dialog in any way starts the sync.
                    dialog.setOnDismissListener(d -> syncResources(url));
                }
                return;
            }
        }
        syncResources(resUrl);
    }

    private void syncResources(String resUrl) {
        // hasUpdate is not read: the index page opens whether or not the sync brought anything
        // new.
        new ResourceDownloadTask(container, hasUpdate -> AppUtils.openIndexPage()).execute(resUrl);
    }

    private UpdateDialog showUpdateDialog(RegisterResult result) {
        UpdateDialog dialog = new UpdateDialog(this)
                .setDownloadUrl(result.getUpdateUrl())
                .setTitle(getString(R.string.imag_development_version_has_updates))
                .setVersionName(String.valueOf(result.getClientVersionName()))
                .setAppName(getString(R.string.app_name))
                .setDownloadDir(getExternalFilesDir(null) + "/checkupdatelib")
                .setAutoInstall(true)
                .setIcon(R.mipmap.icon)
                .setDescription(result.getFeature())
                .setNotificationTitle(getString(R.string.app_name));
        if (result.getPublishDate() != null) {
            // The date pattern comes from the string resources, with the default locale.
            dialog.setPublishTime(new SimpleDateFormat(getString(R.string.date_format))
                    .format(result.getPublishDate()));
        }
        dialog.show();
        return dialog;
    }
}

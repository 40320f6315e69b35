/*
 * Plays a video full screen in landscape with the screen kept on, choosing the source from the
 * videoPath extra. An http or https path is cached by file name in a folder derived from the app
 * data directory. On first use it is downloaded through OkGo, with a progress bar shown until
 * playback starts. A bare name is copied once from the bundled assets into the cache. Any other
 * path is appended to the external storage path.
 */
package com.telnevel.main.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.io.FilenameUtils;

import app.device.PhoneModule;
import res.R;

public class VideoActivity extends Activity {
    private VideoView videoView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window feature and fullscreen flags are set before setContentView, as
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);
        videoView = (VideoView) findViewById(R.id.videoView);
        // 创建一个控制面板
        MediaController controller = new MediaController(this);
        videoView.setMediaController(controller);
        Intent intent = getIntent();
        // The branch is chosen by the scheme and by whether the value contains a slash.
        String s = intent.getStringExtra("videoPath");
        final ProgressBar progressBar;
        if (s.startsWith("http://") || s.startsWith("https://")) {
            File file = PhoneModule.getAppDataDir((Context) this);
            // The cached file is keyed only by the URL's last segment, so two URLs ending in the
            // same name share one file.
            String name = FilenameUtils.getName(s);
            File videoFile = new File(FilenameUtils.getPath(file.getPath()), name);
            // An existing cached file is played at once, without any check against the server.
            if (!videoFile.exists()) {
                progressBar = (ProgressBar) findViewById(R.id.progress_video);
                progressBar.setVisibility(View.VISIBLE);
                Toast.makeText(this, "视频正在下载", Toast.LENGTH_SHORT).show();
                OkGo.get(s)
                        .tag(this).execute(new FileCallback(FilenameUtils.getPath(file.getPath()), name) {

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        onFileSaved(file,call,response);
                    }

                    // Runs after the download completes: it plays the saved file and hides the
                    // progress bar.
                    public void onFileSaved(File file, Call call, Response response) {
                        videoView.setVideoPath(file.getPath());
                        videoView.start();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        // On error only a toast is shown, and the progress bar stays visible.
                        Toast.makeText(VideoActivity.this, "下载出错", Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                videoView.setVideoPath(videoFile.getPath());
                videoView.start();
            }
        } else {
            // A name without a slash is treated as an asset: it is copied to a cache file on first
            // use and reused after that.
            if (!s.contains("/")) {
                File file = new File(getCacheDir() + s);
                if (!file.exists()) {
                    try {
                        InputStream is = getAssets().open(s);
                        // Copy the asset to the file through a local byte buffer.
                        byte[] buffer = new byte[8192];
                        FileOutputStream fos = new FileOutputStream(file);
                        // Write the bytes to the file
                        int n;
                        // read returns -1 at end of stream, and each pass writes only the n bytes
                        // actually read.
                        while ((n = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, n);
                        }
                        is.close();
                        // Close the file
                        fos.close();
                        videoView.setVideoPath(file.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    videoView.setVideoPath(file.getPath());
                }
            } else {
                // A value such as /Movies/a.mp4 becomes the external storage path followed by
                // /Movies/a.mp4.
                videoView.setVideoPath(Environment.getExternalStorageDirectory().getPath() + s);
            }
            videoView.start();
        }
        // Focus is requested in every branch, including while the download is still running.
        videoView.requestFocus();
    }

}

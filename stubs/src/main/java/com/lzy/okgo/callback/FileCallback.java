// Stand-in for OkGo 2.x (com.lzy.okgo): saves the response body to a file, reporting progress.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        String name = destFileName;
        // The name comes only from the URL's last path segment, or "download"; OkGo first looks
        // for a file name in a Content-Disposition header.
        if (name == null || name.isEmpty()) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            if (name.isEmpty()) name = "download";
        }
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, name);
        ResponseBody body = response.body();
        final long total = body.contentLength();
        long done = 0, lastTime = SystemClock.elapsedRealtime(), lastDone = 0;
        long start = lastTime;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                long now = SystemClock.elapsedRealtime();
                if (now - lastTime >= 200 || done == total) {
                    postProgress(done, total, (done - lastDone) * 1000 / Math.max(1, now - lastTime));
                    lastTime = now;
                    lastDone = done;
                }
            }
        }
        if (done != total) {
            postProgress(done, total, done * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start));
        }
        return file;
    }

    private void postProgress(final long done, final long total, final long speed) {
        final float progress = total > 0 ? done * 1f / total : 0f;
        MAIN.post(() -> downloadProgress(done, total, progress, speed));
    }
}

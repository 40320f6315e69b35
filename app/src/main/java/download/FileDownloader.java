/*
 * Adapts an OkGo file download to a TransferCallback: the request runs with a FileCallback that
 * saves to the given place and forwards success, progress and failure to the one callback.
 */
package download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;

import app.callbacks.TransferCallback;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Downloads a file into saveDir/saveName, reporting progress, the saved file or the error.
 */
public class FileDownloader {

    public static void download(String url, String saveDir, String saveName, final TransferCallback callback) {
        OkGo.get(url).execute(new FileCallback(saveDir, saveName) {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                callback.onFileReady(file);
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                // Only the byte counts go on; the fraction and speed are dropped.
                callback.onProgress(currentSize, totalSize);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Without an exception, the response's text form serves as the message, or "null"
                // when there is no response either.
                callback.onError(e != null ? e.getMessage() : String.valueOf(response));
            }
        });
    }
}

package app.callbacks;

import java.io.File;

/**
 * Callback interface for progress, a resulting file and errors.
 */
public interface TransferCallback {
    /**
     * Long counts let sizes beyond the int range be reported.
     */
    void onProgress(long done, long total);
    void onFileReady(File file);
    void onError(String message);
}

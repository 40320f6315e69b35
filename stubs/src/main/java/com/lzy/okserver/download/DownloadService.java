// Stand-in for OkServer 1.x (com.lzy.okserver): holds the process-wide download manager.
package com.lzy.okserver.download;

public class DownloadService {

    private static DownloadManager manager;

    public static synchronized DownloadManager getDownloadManager() {
        if (manager == null) manager = new DownloadManager();
        return manager;
    }
}

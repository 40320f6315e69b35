// Stand-in for OkServer 1.x (com.lzy.okserver): the state of one download task.
package com.lzy.okserver.download;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadInfo {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private static final AtomicInteger IDS = new AtomicInteger(1);

    private final int id = IDS.getAndIncrement();
    String taskKey;
    String url;
    String targetFolder;
    String fileName;
    volatile int state = NONE;
    volatile float progress;
    volatile long totalLength = -1;
    volatile long downloadLength;
    volatile long networkSpeed;
    BaseRequest request;
    DownloadListener listener;
    Future<?> future;

    public int getId() {
        return id;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getUrl() {
        return url;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public String getFileName() {
        return fileName;
    }

    public int getState() {
        return state;
    }

    /** From 0 to 1. */
    public float getProgress() {
        return progress;
    }

    /** -1 while unknown. */
    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    /** Bytes per second. */
    public long getNetworkSpeed() {
        return networkSpeed;
    }
}

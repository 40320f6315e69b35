/*
 * Keeps one PowerManager wake lock per string key, created on the first acquire and reused
 * afterwards, and releases it by the same key. Both methods are synchronized because callers such
 * as TimerManager release locks from Timer threads while acquiring on another thread.
 */
package com.telnevel.main.model;

import android.content.Context;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public class WakeLockManager {
    private Context context;
    private Map<String, PowerManager.WakeLock> wakeLockMap;

    public WakeLockManager(Context context) {
        super();
        this.wakeLockMap = new HashMap<String, PowerManager.WakeLock>();
        this.context = context;
    }

    //申请唤醒锁 map中已有相同key的锁时复用该锁
    public synchronized void acquireWakeLock(String key) {
        PowerManager.WakeLock wakeLock = wakeLockMap.get(key);
        if (wakeLock == null) {
            wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                // 设置保持唤醒CPU
                PowerManager.PARTIAL_WAKE_LOCK |
                    // 释放时重置用户活动计时
                    PowerManager.ON_AFTER_RELEASE,

                // 标记字符串
                key
            );
            // Not reference counted, so one release undoes any number of acquire calls made with
            // the same key.
            wakeLock.setReferenceCounted(false);
        }
        if (wakeLock != null) {
            try {
                wakeLock.acquire();
                // A lock whose acquire throws is not stored, so a later releaseWakeLock for that
                // key does nothing.
                wakeLockMap.put(key, wakeLock);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //通过key释放 map中相应的唤醒锁
    public synchronized void releaseWakeLock(String key) {
        PowerManager.WakeLock wakeLock = wakeLockMap.get(key);
        if (wakeLock != null) {
            try {
                wakeLock.release();
                // If release throws, the entry stays in the map and the next release with that key
                // tries again.
                wakeLockMap.remove(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

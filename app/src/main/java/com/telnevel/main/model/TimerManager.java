/*
 * Runs script callbacks for a Page after a delay or repeatedly, and cancels them by id, either one
 * at a time or all together. setTimeout and setInterval each advance their own counter, so ids
 * start at 1 and a timeout and an interval can share a number. Each id keys a map entry and a wake
 * lock named timeout<id> or interval<id>. The clear methods stop the scheduled work, drop the
 * entry and release that lock.
 */
package com.telnevel.main.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.mozilla.javascript.Function;

import com.telnevel.main.ui.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.util.JsBridgeHelper;

/**
 * Tracks script timeouts and intervals by increasing ids and holds a wake lock for each one until
 * it is cleared, or for a timeout until it fires.
 */
public class TimerManager {
    private int timeOutMapCount = 0;// 超时函数总次数 超时函数的key用的递增数字
    private int intervalMapCount = 0;// 间隔函数总次数
    private Map<String, TimeoutParameters> timeOutMap;// 超时函数 key为递增的计数
    private Map<String, TimeoutParameters> intervalMap;// 间隔函数
    /**
     * Every id ever issued is appended and never removed, so clearTimer revisits ids that were
     * already cleared; for those ids the map lookup and the lock release find nothing and do
     * nothing.
     */
    private List<Integer> timeOutCountList;
    private List<Integer> intervalCountList;
    private WakeLockManager wakeLockManager;

    public TimerManager(Context context) {
        super();
        this.timeOutMap = new HashMap<String, TimeoutParameters>();
        this.intervalMap = new HashMap<String, TimeoutParameters>();
        this.timeOutCountList = new ArrayList<Integer>();
        this.intervalCountList = new ArrayList<Integer>();
        this.wakeLockManager = new WakeLockManager(context);
    }

    // 清除设置的循环函数
    public void clearInterval(String key) {
        TimeoutParameters parameters = intervalMap.get(key);
        if (parameters != null) {
            if (parameters.getHandler() != null) {
                // removeCallbacks stops the self-reposting runnable, and removeMessages(0) drops a
                // run that was queued but not yet handled; both are needed to stop further calls.
                parameters.getHandler().removeCallbacks(parameters.getRunnable());
                parameters.getHandler().removeMessages(0);
            }
            intervalMap.remove(key);
            wakeLockManager.releaseWakeLock("interval" + key);
        }
    }

    // 清除设置的延迟函数
    public void clearTimeout(String key) {
        // Unknown or already cleared ids return at once. Cancelling the Timer discards a task that
        // has not yet run. If the task has already fired, its entry is still present and its lock
        // is already gone, so this call only removes the entry.
        TimeoutParameters parameters = timeOutMap.get(key);
        if (parameters == null) {
            return;
        }
        if (parameters.getTimer() != null) {
            parameters.getTimer().cancel();
        }
        timeOutMap.remove(key);
        wakeLockManager.releaseWakeLock("timeout" + key);
    }

    // 清除所有定时函数
    public void clearTimer() {
        for (Integer i : timeOutCountList) {
            TimeoutParameters parameters = timeOutMap.get(String.valueOf(i));
            if (parameters != null && parameters.getTimer() != null) {
                parameters.getTimer().cancel();
            }
            wakeLockManager.releaseWakeLock("timeout" + i);
            timeOutMap.remove(String.valueOf(i));
        }
        for (Integer i : intervalCountList) {
            TimeoutParameters parameters = intervalMap.get(String.valueOf(i));
            if (parameters != null && parameters.getHandler() != null) {
                parameters.getHandler().removeCallbacks(parameters.getRunnable());
                parameters.getHandler().removeMessages(0);
            }
            wakeLockManager.releaseWakeLock("interval" + i);
            intervalMap.remove(String.valueOf(i));
        }
    }

    // 设置循环函数
    public int setInterval(final Page page, final Function function, final int time) {
        intervalMapCount++;
        wakeLockManager.acquireWakeLock("interval" + String.valueOf(intervalMapCount));
        // new Handler() binds to the Looper of the calling thread, so setInterval must be called
        // on a thread that has one, and the script runs on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                JsBridgeHelper.runJs(page, function, new Object[0]);
            }
        };
        // Each run queues one call and reposts itself after time ms, so calls repeat until
        // clearInterval or clearTimer removes both the runnable and the message.
        Runnable runnable = new Runnable() {
            public void run() {
                handler.sendEmptyMessage(0);
                handler.postDelayed(this, time);
            }
        };
        TimeoutParameters parameters = new TimeoutParameters();
        parameters.setHandler(handler);
        parameters.setRunnable(runnable);
        intervalMap.put(String.valueOf(intervalMapCount), parameters);
        intervalCountList.add(intervalMapCount);
        // With a null function the entry and wake lock are still recorded, but nothing is
        // scheduled. Otherwise the first call is queued at once and the next after time ms; for a
        // time of 1000, calls come at about 0, 1000 and 2000 ms.
        if (function != null) {
            handler.sendEmptyMessage(0);
            handler.postDelayed(runnable, time);
        }
        return intervalMapCount;
    }

    // 设置延迟函数
    public int setTimeout(final Page page, final Function callback, final int time) {
        timeOutMapCount++;
        wakeLockManager.acquireWakeLock("timeout" + String.valueOf(timeOutMapCount));
        // Each timeout gets its own Timer thread, from which runJs posts the callback to the UI
        // thread.
        final Timer timer = new Timer();
        // key is captured so that the task releases exactly the lock acquired for this id, even
        // after the counter has moved on.
        final String key = String.valueOf(timeOutMapCount);
        TimeoutParameters parameters = new TimeoutParameters();
        parameters.setTimer(timer);
        timeOutMap.put(String.valueOf(timeOutMapCount), parameters);
        timeOutCountList.add(timeOutMapCount);
        // A negative time makes Timer.schedule throw IllegalArgumentException. Firing does not
        // remove the map entry; it stops the Timer thread and releases the wake lock.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                JsBridgeHelper.runJs(page, callback, new Object[0]);
                timer.cancel();
                wakeLockManager.releaseWakeLock("timeout" + key);
            }
        }, time);
        return timeOutMapCount;
    }
}

/*
 * Plain holder with no logic of its own: each handle is stored and returned as given, and any
 * field stays null until its setter is called, so callers must check which kind was filled.
 */
package com.telnevel.main.model;

import android.os.Handler;

import java.util.Timer;

/**
 * What a script timer needs to be cancelled: the Timer of a timeout, or the Handler and Runnable
 * of an interval.
 */
public class TimeoutParameters {
	private Timer timer;
	private Handler handler;
	private Runnable runnable;

	public Timer getTimer() {
		return timer;
	}

	public Handler getHandler() {
		return handler;
	}

	public Runnable getRunnable() {
		return runnable;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}
}

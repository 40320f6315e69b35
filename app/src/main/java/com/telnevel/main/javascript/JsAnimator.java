/*
 * Gives scripts control over an Animator, with each function forwarding to the inherited method of
 * the same purpose.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.Animator;

public class JsAnimator extends Animator {

	@Override
	public String getClassName() {
		return "Animator";
	}

	@Override
	public void jsConstructor() {
		super.jsConstructor();
	}

	public void jsFunction_cancel() {
		super.cancel();
	}

	public void jsFunction_end() {
		super.end();
	}

	public boolean jsFunction_isRunning() {
		return super.isRunning();
	}

	public void jsFunction_pause() {
		super.pause();
	}

	public void jsFunction_resume() {
		super.resume();
	}

	/**
	 * stop is an alias that runs the same path as cancel.
	 */
	public void jsFunction_stop() {
		jsFunction_cancel();
	}

}

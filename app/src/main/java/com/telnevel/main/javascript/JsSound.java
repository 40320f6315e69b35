/*
 * Wraps an audio player built from a URL, with stop and isPlaying passed straight to the player.
 */
package com.telnevel.main.javascript;

import app.device.AudioPlayer;

public class JsSound extends AudioPlayer {
	
	@Override
	public void jsConstructor(Object  url) {
		super.jsConstructor(url);
	}
	
	public void jsFunction_stop() {
		super.stop();
	}

	public boolean jsFunction_isPlaying() {
		return super.isPlaying();
	}

	@Override
	public String getClassName() {
		return "Sound";
	}
	
}

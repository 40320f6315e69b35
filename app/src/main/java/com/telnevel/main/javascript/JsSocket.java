/*
 * Gives scripts a socket. Each send starts a new thread for the write, so the script call returns
 * before the data is sent.
 */
package com.telnevel.main.javascript;

import com.telnevel.main.ui.Page;

import app.device.SocketModule;

public class JsSocket extends SocketModule {

	public void jsConstructor(final Page page, Object host, Object port, Object ssl) {
		// Only a real Boolean sets ssl; any other value, including the string "true", passes
		// false.
		if (ssl instanceof Boolean) {
			super.jsConstructor(page, String.valueOf(host), String.valueOf(port), (Boolean) ssl);
		} else {
			super.jsConstructor(page, String.valueOf(host), String.valueOf(port), false);
		}
	}

	public void jsFunction_send(final Object data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				writeText(String.valueOf(data));
			}
		}).start();
	}

	public void jsFunction_sendHex(final Object data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(String.valueOf(data));
			}
		}).start();
	}
	
	public void jsFunction_send(final Object data, final Object timeout) {
		// An omitted timeout reaches Java as Rhino's Undefined, whose text is "undefined", so the
		// call falls back to the one-argument send.
		if("undefined".equals(String.valueOf(timeout))){
			this.jsFunction_send(String.valueOf(data));
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					send(String.valueOf(data),String.valueOf(timeout));
				}
			}).start();
		}
	}
	
	public void jsFunction_close(){
		this.close();
	}
	
	public int jsGet_readyState(){
		return this.getState();
	}

	@Override
	public String getClassName() {
		return "Socket";
	}
	
}

/*
 * Stores a few string settings in the private SharedPreferences file imag_static. Each static
 * accessor builds a fresh instance and calls getString or setString. Those two derive the key from
 * the name of the calling method, so getHomeUrl and setHomeUrl share the key HomeUrl.
 */
package com.telnevel.main.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通过SharedPreferences的来存储部分全局变量
 */
public class StaticManager {

	private SharedPreferences preferences;

	public StaticManager(Context context) {
		preferences = context.getSharedPreferences("imag_static", Context.MODE_PRIVATE);
	}

	//获得当前项目id
	public static String getCurrentAppCode(Context context) {
		return new StaticManager(context).getString();
	}

	//获得首页地址
	public static String getHomeUrl(Context context) {
		return new StaticManager(context).getString();
	}

	//设置当前项目id
	public static void setCurrentAppCode(Context context, String code) {
		new StaticManager(context).setString(code);
	}

	//设置首页地址
	public static void setHomeUrl(Context context, String url) {
		new StaticManager(context).setString(url);
	}

	// 以调用方法名去掉"get"前缀作为key
	private String getString() {
		// Stack frame 1 is the direct caller, so getCurrentAppCode becomes the key CurrentAppCode.
		// Renaming a caller changes its key and leaves values saved under the old key unread, and
		// a missing key returns null.
		String methodName = new Exception().getStackTrace()[1].getMethodName().replaceFirst("get", "");
		return preferences.getString(methodName, null);
	}

	// 以调用方法名去掉"set"前缀作为key
	private void setString(String value) {
		String methodName = new Exception().getStackTrace()[1].getMethodName().replaceFirst("set", "");
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(methodName, value);
		// commit writes synchronously and returns only after the file is saved.
		editor.commit();
	}

}

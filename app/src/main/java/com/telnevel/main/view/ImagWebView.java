/*
 * Applies all settings once in the constructor, before any page is loaded, so every instance
 * behaves the same.
 */
package com.telnevel.main.view;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view of a page: JavaScript and DOM storage on, local files readable, pages scaled to
 * the view's width, text decoded as UTF-8 unless the page says otherwise.
 */
public class ImagWebView extends WebView
{
	public ImagWebView(Context context)
	{
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		// Also lets script in a page opened from a file URL read other file URLs.
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("UTF-8");
	}
}

/*
 * Exposes a web view widget to scripts as "Web". The constructor passes the touch flag up and then
 * applies options, which may be an object of named properties or a plain HTML string. Navigation
 * calls and the canGoBack and canGoForward properties go through the web view returned by the
 * page's activity, and they cast that activity to PageActivity.
 */
package com.telnevel.main.javascript;

import org.mozilla.javascript.NativeObject;

import com.telnevel.main.android.PageActivity;
import com.telnevel.main.ui.WebViewWidget;

public class JsWeb extends WebViewWidget {

	@Override
	public String getClassName() {
		return "Web";
	}

	/**
	 * Keys are applied in this order, so userAgent and html are set before src starts loading, and
	 * target, baseurl and the rest come after it. Setters that require a String skip non-string
	 * values, while id, style, progress and scalable pass any value through String.valueOf.
	 * Options that are neither an object nor a string do nothing.
	 */
	private void applyOptions(Object options) {
		if (options instanceof NativeObject) {
			NativeObject jsObject = (NativeObject) options;
			jsSet_id(jsObject.get("id"));
			jsSet_style(jsObject.get("style"));
			jsSet_userAgent(jsObject.get("userAgent"));
			jsSet_html(jsObject.get("html"));
			jsSet_src(jsObject.get("src"));
			jsSet_target(jsObject.get("target"));
			jsSet_baseurl(jsObject.get("baseurl"));
			jsSet_include(jsObject.get("include"));
			jsSet_progress(jsObject.get("progress"));
			jsSet_scalable(jsObject.get("scalable"));
			jsSet_onload(jsObject.get("onload"));
		} else {
			if (options instanceof String) {
				jsSet_html(String.valueOf(options));
			}
		}
	}

	public void jsConstructor(boolean touch, Object options) {
		super.jsConstructor(touch);
		applyOptions(options);
	}

	public void jsFunction_clearWebCache() {
		clearCache();
	}

	/**
	 * eval is an alias of exec; both stringify the argument and pass it to exec.
	 */
	public void jsFunction_eval(Object jsScript) {
		jsFunction_exec(jsScript);
	}

	public void jsFunction_exec(Object jsScript) {
		exec(String.valueOf(jsScript));
	}

	public void jsFunction_goBack() {
		((PageActivity) page.getActivity()).getWebView().goBack();
	}

	public void jsFunction_goForward() {
		((PageActivity) page.getActivity()).getWebView().goForward();
	}

	public String jsGet_baseurl() {
		return getBaseUrl();
	}

	public boolean jsGet_canGoBack() {
		return ((PageActivity) page.getActivity()).getWebView().canGoBack();
	}

	public boolean jsGet_canGoForward() {
		return ((PageActivity) page.getActivity()).getWebView().canGoForward();
	}

	public String jsGet_html() {
		return getHtmlContent();
	}

	public String jsGet_include() {
		return getIncludeFiles();
	}

	public Object jsGet_onload() {
		return getOnload();
	}

	public Object jsGet_onloadfinish() {
		return getOnLoadFinish();
	}

	public boolean jsGet_progress() {
		return isProgressVisible();
	}

	public boolean jsGet_scalable() {
		return isScalable();
	}

	public String jsGet_src() {
		return getUrl();
	}

	public String jsGet_target() {
		return getTarget();
	}

	public String jsGet_userAgent() {
		return getUserAgent();
	}

	/**
	 * Setters with an instanceof String check ignore numbers, undefined and other non-string
	 * values, so the previous value is kept.
	 */
	public void jsSet_baseurl(Object jsParam) {
		if (jsParam instanceof String) {
			setBaseUrl(String.valueOf(jsParam));
		}
	}

	public void jsSet_canGoBack(Object jsParam) {
		// read-only property; assignments are ignored
	}

	public void jsSet_canGoForward(Object jsParam) {
		// read-only property; assignments are ignored
	}

	public void jsSet_html(Object jsParam) {
		if (jsParam instanceof String) {
			setHtmlContent(String.valueOf(jsParam));
		}
	}

	public void jsSet_include(Object jsParam) {
		if (jsParam instanceof String) {
			setIncludeFiles(String.valueOf(jsParam));
		}
	}

	public void jsSet_onload(Object jsParam) {
		setOnload(jsParam);
	}

	public void jsSet_onloadfinish(Object jsParam) {
		setOnLoadFinish(jsParam);
	}

	/**
	 * Progress and scalable have no type check; any value is passed on in its String.valueOf form.
	 */
	public void jsSet_progress(Object jsParam) {
		setProgressVisible(String.valueOf(jsParam));
	}

	public void jsSet_scalable(Object jsParam) {
		setScalable(String.valueOf(jsParam));
	}

	/**
	 * Setting src calls load instead of storing a field; jsGet_src reads the value back through
	 * getUrl.
	 */
	public void jsSet_src(Object jsParam) {
		if (jsParam instanceof String) {
			this.load(String.valueOf(jsParam));
		}
	}

	public void jsSet_target(Object jsParam) {
		if (jsParam instanceof String) {
			setTarget(String.valueOf(jsParam));
		}
	}

	public void jsSet_userAgent(Object jsParam) {
		if (jsParam instanceof String) {
			setUserAgent(String.valueOf(jsParam));
		}
	}

}

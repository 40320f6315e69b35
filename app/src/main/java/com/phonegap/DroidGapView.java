package com.phonegap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ImagWebViewClient;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.WebViewWidget;
import com.telnevel.main.view.ImagWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

import app.util.JsBridgeHelper;

/**
 * Hosts the web view of a web widget: the widget's progress bar on top, the web view under it.
 * Assets are served by ImagWebViewClient. The widget's onload handler runs when a page has
 * finished loading and onloadfinish when its progress reaches 100. Scripts in the page reach the
 * page's script through the "imag" object: imag.exec(script, callback) runs script and calls the
 * web page's callback with the result. The page is the one the widget belongs to. Only the app's
 * own pages get that far: local files, inline html, and web pages from the host of the app page or
 * of the widget's base URL.
 */
public class DroidGapView extends LinearLayout {

    private final Activity activity;
    private final Page page;
    private final WebViewWidget widget;
    private final ImagWebView appView;
    private Object onload;
    private Object onloadfinish;
    private long timeout;
    private volatile String loadedUrl;

    public DroidGapView(Activity activity, Page page, WebViewWidget widget) {
        super(activity);
        this.activity = activity;
        this.page = page;
        this.widget = widget;
        // Handlers set on the widget before its view was built apply from the start.
        this.onload = widget.getOnload();
        this.onloadfinish = widget.getOnLoadFinish();
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));

        if (widget.getProgressBar() != null) {
            widget.getProgressBar().setMax(100);
            addView(widget.getProgressBar());
        }
        appView = new ImagWebView(activity);
        appView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        appView.setWebViewClient(new ImagWebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                loadedUrl = url;
                watchTimeout();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                fire("onload", onload);
            }
        });
        appView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                if (DroidGapView.this.widget.getProgressBar() != null) {
                    DroidGapView.this.widget.getProgressBar().setProgress(progress);
                }
                if (progress >= 100) {
                    fire("onloadfinish", onloadfinish);
                }
            }
        });
        appView.addJavascriptInterface(new ScriptBridge(), "imag");
        addView(appView);
    }

    /**
     * The calls the web page makes on its "imag" object.
     */
    public class ScriptBridge {
        @JavascriptInterface
        public void exec(String script, String callback) {
            if (isOwnPage(loadedUrl)) {
                JsBridgeHelper.runScriptWithCallback(widget, script, callback);
            }
        }
    }

    private boolean isOwnPage(String url) {
        Uri uri = Uri.parse(String.valueOf(url));
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
            return true;
        }
        return StringUtils.equalsIgnoreCase(uri.getHost(), Uri.parse(String.valueOf(page.getUrl())).getHost())
                || StringUtils.equalsIgnoreCase(uri.getHost(), Uri.parse(String.valueOf(widget.getBaseUrl())).getHost());
    }

    private void fire(String event, Object handler) {
        if (handler != null && !activity.isFinishing()) {
            JsBridgeHelper.callFunction(widget, event, handler);
        }
    }

    /**
     * With a timeout set, a page still loading when it runs out is stopped.
     */
    private void watchTimeout() {
        if (timeout > 0) {
            final String url = appView.getUrl();
            appView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (appView.getProgress() < 100 && StringUtils.equals(url, appView.getUrl())) {
                        appView.stopLoading();
                    }
                }
            }, timeout);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A shielding widget keeps its parents from taking the touch, so the web page scrolls on
        // its own instead of the page around it.
        if (widget.isShieldParent() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public ImagWebView getAppView() {
        return appView;
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    /**
     * The options are the widget's load options; "userAgent" sets the agent string before the load.
     */
    public void loadUrl(String url, Map<String, String> options) {
        String userAgent = options.get("userAgent");
        if (StringUtils.isNotEmpty(userAgent)) {
            appView.getSettings().setUserAgentString(userAgent);
        }
        appView.loadUrl(url);
    }

    public void loadHtml(String baseUrl, String html) {
        appView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    public void setOnload(Object onload) {
        this.onload = onload;
    }

    public void setOnloadfinish(Object onloadfinish) {
        this.onloadfinish = onloadfinish;
    }

    /**
     * Milliseconds; text that is not a number leaves the timeout unchanged.
     */
    public void setTimeout(String time) {
        try {
            this.timeout = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public WebSettings getSettings() {
        return appView.getSettings();
    }
}

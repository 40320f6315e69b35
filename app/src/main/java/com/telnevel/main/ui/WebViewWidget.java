/*
 * Script-controlled web view component configured from an XML node. parseWidgetXmlNode applies
 * each attribute through its setter, then shows the node's translated text as HTML or, failing
 * that, loads the src attribute. loadWithOptions routes by suffix: .html goes either to the web
 * view directly, to a background HTTP fetch, or to a local or asset file read; .pdf opens
 * PDFActivity; anything else goes straight to the web view, with any user-agent options. Inline
 * HTML always passes through setHtmlContent, which adds a viewport meta tag and the include tags.
 * Several setters and loaders dereference appView and progressBar, which only createComponentView
 * assigns, so that method has to run before them.
 */
package com.telnevel.main.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telnevel.main.android.PDFActivity;
import com.telnevel.main.android.PageActivity;
import com.phonegap.DroidGapView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

import app.exception.ApiException;
import res.R;
import app.util.ColorUtils;
import util.FileUtils;
import app.util.HttpUtils;
import app.util.AppUtils;
import app.util.ResourcePaths;
import app.util.StoragePaths;
import app.util.LanguageManager;

public class WebViewWidget extends ClickableWidget {

    /**
     * Stays false unless a non-empty scalable attribute parses as "true".
     */
    private boolean scalable = false;
    private boolean lazyLoad;
    /**
     * Only the exact string "false" clears this; null or any other value keeps it true.
     */
    private boolean shieldParent = true;
    private Object onLoad;
    private Object onLoadFinish;
    private String includeFiles;
    private DroidGapView appView;
    private ProgressBar progressBar;
    private String baseUrl;
    private String target;
    private String userAgent;
    private String url;
    private String htmlContent;
    private RefreshContainer viewHolder;
    /**
     * Subdirectory of the app files dir that clearCache deletes.
     */
    private final String webCacheDir = "/webcache";
    /**
     * Null until setUserAgent runs; load passes it to loadWithOptions, so it only applies to URLs
     * that end in neither .html nor .pdf.
     */
    private Map<String, String> loadOptions;

    private void setLazyLoad(boolean lazyload) {
        this.lazyLoad = lazyload;
    }

    // Builds <script>/<link> tags for the comma-separated include list, preferring local resource files over assets
    private String buildScriptTags(String files) {
        String tags = StringUtils.EMPTY;
        String[] filelist = files.split(",");
        for (int i = 0; i < filelist.length; i++) {
            if (filelist[i].endsWith(".js")) {
                String path = ResourcePaths.getResDirPath(context) + "/" + filelist[i];
                tags = (new File(path).exists()) ? "<script type=\"text/javascript\" src=\"file:///" + path + "\"></script>\n" + tags
                        : "<script type=\"text/javascript\" src=\"file:///android_asset/" + filelist[i] + "\"></script>\n" + tags;
            } else if (filelist[i].endsWith(".css")) {
                String path = ResourcePaths.getResDirPath(context) + "/" + filelist[i];
                tags = (new File(path).exists()) ? "<link rel=\"stylesheet\" href=\"file:///" + path + "\" type=\"text/css\"/>" + tags
                        : "<link rel=\"stylesheet\" href=\"file:///android_asset/" + filelist[i] + "\" type=\"text/css\"/>" + tags;
            }
        }

        return tags;
    }

    private void setShieldParent(String parent) {
        // For example, "no" or a missing attribute both leave shieldParent true.
        this.shieldParent = !"false".equals(parent);
    }

    private void loadLocalFile(String file) {
        // The pattern drops everything from "?" to the end, so "news.html?id=3" becomes
        // "news.html" before the file lookup.
        if (file.contains("?")) {
            file = file.replaceAll("\\?\\S*$", "");
        }

        File localFile = new File(StoragePaths.getResDir(activity), file);

        if (localFile.exists()) {
            FileInputStream ip = null;
            try {
                ip = new FileInputStream(localFile);
                final String content = IOUtils.toString(ip);
                // This runs on a worker thread, so the content is handed to the UI thread before
                // it touches the web view.
                activity.runOnUiThread(() -> loadHtmlContent(content));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(ip);
            }
        } else {
            // With no local copy, the name is resolved against the directory of the page URL. For
            // example, page "xml/home/index.xml" and file "news.html" give "xml/home/news.html".
            // If reading the page URL throws, the prefix stays "xml/".
            if (!file.startsWith("xml/")) {
                String pageUrl = "xml/";
                try {
                    pageUrl = page.getUrl().substring(0, page.getUrl().lastIndexOf("/") + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                file = pageUrl + file;
            }

            final String filepath = file;
            activity.runOnUiThread(() -> loadAssetPage(filepath));
        }

    }

    private void loadAssetPage(String path) {
        this.getAppView().loadUrl("file:///android_asset/" + path);
    }

    private void loadHtmlContent(String html) {
        setHtmlContent(html);
    }

    private boolean hasFlashPlayer() {
        // Checks whether a package with the Flash player id is installed by scanning every
        // installed package.
        List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);

        for (PackageInfo info : packageList) {
            if ("com.adobe.flashplayer".equals(info.packageName)) {
                return true;
            }
        }

        return false;
    }

    private void loadRemoteHtml(String url) {
        try {
            // Runs off the UI thread. An ApiException is logged and the view keeps its current
            // content.
            final String html = HttpUtils.get(url);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setHtmlContent(html);
                }
            });
        } catch (ApiException ex) {
            ex.printStackTrace();
        }
    }

    public String getUrl() {
        return this.url;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setViewHolder(RefreshContainer viewHolder) {
        this.viewHolder = viewHolder;
    }

    /**
     * Stored for later and, if the view already exists, forwarded to it immediately.
     */
    public void setOnload(Object onload) {
        this.onLoad = onload;
        if (appView != null) {
            appView.setOnload(onload);
        }
    }

    public void load(String url) {
        loadWithOptions(url, loadOptions);
    }

    /**
     * A blank URL is ignored entirely. Otherwise the URL is recorded before routing, so getUrl
     * returns it even when loading later fails.
     */
    public void loadWithOptions(String url, Map<String, String> loadOptions) {
        if (StringUtils.isNotBlank(url)) {
            this.url = url;
            if (url.endsWith(".html")) {
                try {
                    // Relative .html paths are resolved against the current page URL to decide
                    // whether the target is remote.
                    String resolved = HttpUtils.resolveUrl(page.getUrl(), url);
                    if (StringUtils.startsWithIgnoreCase(resolved, "http://") || StringUtils.startsWithIgnoreCase(resolved, "https://")) {
                        // URLs under this one fixed prefix are fetched as text on a new thread and
                        // injected through setHtmlContent, so includes and baseUrl apply. Other
                        // http(s) pages load natively in the web view.
                        if (StringUtils.startsWithIgnoreCase(resolved, "https://www.appvendor.example/")) {
                            new Thread(() -> loadRemoteHtml(resolved)).start();
                        } else {
                            getAppView().loadUrl(resolved);
                        }
                    } else {
                        // The unresolved url is passed here, and loadLocalFile resolves it again
                        // against the resource dir or the page directory.
                        new Thread(() -> loadLocalFile(url)).start();
                    }
                } catch (Exception ex) {
                    // Any failure during routing is only logged, and the view keeps what it showed
                    // before.
                    ex.printStackTrace();
                }
            } else if (url.endsWith(".pdf")) {
                // A PDF opens in its own activity with the URL as the "url" extra, and the current
                // activity is finished.
                Intent intent = new Intent(activity, PDFActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // loadOptions is non-null only after a user agent has been set.
                if (loadOptions == null) {
                    getAppView().loadUrl(url);
                } else {
                    getAppView().loadUrl(url, loadOptions);
                }
            }
        }
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setOnLoadFinish(Object onloadfinish) {
        this.onLoadFinish = onloadfinish;
        if (appView != null) {
            appView.setOnloadfinish(onloadfinish);
        }
    }

    public void setHtmlContent(String htmlContent) {
        // Blank HTML is ignored, and the previous content and page stay in place.
        if (StringUtils.isNotBlank(htmlContent)) {
            this.htmlContent = htmlContent;
            String tags = StringUtils.EMPTY;
            if (StringUtils.isNotBlank(this.includeFiles)) {
                tags = buildScriptTags(this.includeFiles);
            }
            // The viewport meta tag and the include tags are placed ahead of the caller's HTML,
            // and baseUrl serves as the document base for relative links.
            this.getAppView().loadHtml(this.baseUrl, "<meta name=\"viewport\" content=\"width=device-width, "
                    + "initial-scale=1, user-scalable=yes\">" + tags + htmlContent);
        }
    }

    public String getIncludeFiles() {
        return includeFiles;
    }

    public void setIncludeFiles(String jsFiles) {
        // Null or empty input keeps the previously set includes.
        if (StringUtils.isEmpty(jsFiles)) {
            return;
        }
        this.includeFiles = jsFiles;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected View createComponentView() {

        // A horizontal progress bar, full width and 2dp tall.
        setProgressBar(new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal));
        getProgressBar().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPxInt(context, 2)));
        Activity pageActivity = page.getActivity();
        final DroidGapView gapView = new DroidGapView(pageActivity, page, this);

        this.appView = gapView;
        ((PageActivity) pageActivity).setWebView(gapView.getAppView());

        gapView.getAppView().setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Sync the WebView's private default scale with its current scale
                    try {
                        Field mTextSize = WebView.class.getDeclaredField("mDefaultScale");
                        mTextSize.setAccessible(true);
                        mTextSize.setFloat(gapView.getAppView(), gapView.getAppView().getScaleX());
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }

                }

            }
        });

        return gapView;
    }

    public DroidGapView getAppView() {
        return this.appView;
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTarget() {
        return this.target;
    }

    public void exec(String js) {
        js = StringUtils.trim(js);
        if (StringUtils.isNotEmpty(js)) {
            // Line breaks are removed so the script is sent as a single-line javascript: URL.
            js = js.replaceAll("\\r|\\n", "");
        }
        this.getAppView().loadUrl("javascript:" + js);
    }

    public void setScalable(String scale) {
        if (StringUtils.isNotEmpty(scale)) {
            // Text other than "true", ignoring case, parses to false; empty input keeps the
            // current value, and the zoom settings are reapplied either way.
            scalable = Boolean.parseBoolean(scale);
        }

        WebSettings settings = appView.getSettings();
        settings.setSupportZoom(scalable);
        settings.setBuiltInZoomControls(scalable);
    }

    public void enableFlash(String flash) {
        // Only the exact value "true" triggers the check. If the player is missing, a prompt
        // offers to open its market page.
        if ("true".equals(flash)) {
            if (!this.hasFlashPlayer()) {
                new AlertDialog.Builder(page.getActivity()).setTitle("提示").setMessage("未安装FlashPlayer").setPositiveButton(page.getActivity().getResources().getText(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.adobe.flashplayer"));
                                page.getActivity().startActivity(intent);

                            }
                        }).show();
            }
        }
    }

    public boolean isScalable() {
        return this.scalable;
    }

    public void setProgressVisible(String visible) {
        // Null, empty or non-"true" values hide the bar; GONE also frees its layout space.
        boolean b = false;
        if (StringUtils.isNotEmpty(visible)) {
            b = Boolean.parseBoolean(visible);
        }
        if (b) {
            getProgressBar().setVisibility(View.VISIBLE);
        } else {
            getProgressBar().setVisibility(View.GONE);
        }
    }

    public boolean isProgressVisible() {
        return this.progressBar.getVisibility() == View.VISIBLE;
    }

    public ProgressBar getProgressBar() {
        return this.progressBar;
    }

    public void setUserAgent(String agent) {
        this.userAgent = agent;

        if (loadOptions == null) {
            loadOptions = new HashMap<String, String>();
        }

        // Stored under the "userAgent" key, which load passes through to loadUrl(url, options).
        loadOptions.put("userAgent", agent);
    }

    @Override
    public boolean isFillWidth() {
        return true;
    }

    public Object getOnload() {
        return onLoad;
    }

    public void setTimeout(String time) {
        // Empty values leave the view's timeout unchanged.
        if (StringUtils.isNotEmpty(time)) {
            this.appView.setTimeout(time);
        }
    }

    /**
     * The lazy-load flag is set before the parent constructor runs.
     */
    public void jsConstructor(boolean lazyload) {
        this.setLazyLoad(lazyload);
        super.jsConstructor();
    }

    public void setTextSize(String size) {
        if (StringUtils.isNotEmpty(size)) {
            // Matching ignores case, so "larger" works; unrecognized names leave the text size
            // unchanged.
            switch (size.toUpperCase()) {
                case "NORMAL":
                    this.getAppView().getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                    break;
                case "SMALLER":
                    this.getAppView().getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                    break;
                case "SMALLEST":
                    this.getAppView().getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                    break;
                case "LARGER":
                    this.getAppView().getSettings().setTextSize(WebSettings.TextSize.LARGER);
                    break;
                case "LARGEST":
                    this.getAppView().getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isLazyLoad() {
        return this.lazyLoad;
    }

    public Object getOnLoadFinish() {
        return this.onLoadFinish;
    }

    public void clearCache() {
        // Clears cookies, detaches both clients, disables JavaScript, then removes cache databases
        // and directories. JavaScript stays disabled on this view after the call.
        WebView webView = this.appView.getAppView();
        // createInstance has to run before CookieSyncManager.getInstance can be used for sync.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);

        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        File webcacheDir = new File(context.getFilesDir().getAbsolutePath() + this.webCacheDir);
        File cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/webviewCache");

        if (cacheDir.exists()) {
            FileUtils.deleteRecursive(cacheDir);
        }

        if (webcacheDir.exists()) {
            FileUtils.deleteRecursive(webcacheDir);
        }

        // The cache is cleared a second time after the directories are removed.
        webView.clearCache(true);
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public boolean isShieldParent() {
        return shieldParent;
    }

    @Override
    public void parseWidgetXmlNode() {

        // Attributes are applied before any content is loaded, so onload, onloadfinish and the
        // user agent are in place for the first page.
        setProgressVisible(this.node.attributeValue("progress"));
        setScalable(this.node.attributeValue("scalable"));
        setIncludeFiles(this.node.attributeValue("include"));
        enableFlash(this.node.attributeValue("flash"));
        setTarget(this.node.attributeValue("target"));
        setTimeout(this.node.attributeValue("timeout"));
        setTextSize(this.node.attributeValue("textsize"));
        setShieldParent(this.node.attributeValue("shieldparent"));
        setBaseUrl(this.node.attributeValue("baseurl"));
        setOnload(this.node.attributeValue("onload"));
        String url = this.node.attributeValue("src");
        String agent = this.node.attributeValue("userAgent");

        setOnLoadFinish(this.node.attributeValue("onloadfinish"));

        if (!StringUtils.isEmpty(agent)) {
            setUserAgent(agent);
        }

        // Inline node text, after translation, wins over src; src is loaded only when that text is
        // blank.
        if (StringUtils.isNotBlank(LanguageManager.getInstance().translate(node.getText()))) {
            setHtmlContent(LanguageManager.getInstance().translate(node.getText()));
        } else if (StringUtils.isNotBlank(url)) {
            load(url);
        }
    }

    @Override
    protected void setWidgetStyle(CssStyle style) {
        super.setWidgetStyle(style);

        String color = style.getProperty("progress-color");
        if (StringUtils.isNotEmpty(color)) {
            // SRC_IN tints the drawable in the parsed color while keeping its shape.
            this.progressBar.getProgressDrawable().setColorFilter(ColorUtils.parseColor(color), PorterDuff.Mode.SRC_IN);
        }

    }
}

/*
 * Runs HTTP GET and plain-text POST requests for script code on background threads and passes the
 * response body back to script callbacks. The static helpers read the timeout, charset and headers
 * from a JsHttp object and tag each request with it. Cancelling a progress dialog made by
 * showProgress therefore cancels every request tagged with that object. When a request ends or
 * fails, the stored dialog is closed on the UI thread, and then the success or error function
 * runs.
 */
package app.device;

import android.app.Dialog;
import android.content.Context;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;

import app.util.AppUtils;
import app.util.HttpUtils;
import app.util.JsBridgeHelper;
import app.util.LogUtils;

import com.telnevel.main.javascript.JsHttp;
import com.telnevel.main.javascript.JsProgressDialog;
import com.telnevel.main.ui.DialogWidget;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.PageComponent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.StringTokenizer;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Response;

public abstract class HttpModule extends PageComponent {

    private Dialog dialog;
    /**
     * Connection timeout in milliseconds, passed to connTimeOut; 10 * 1000 is ten seconds.
     */
    private int timeout = 10 * 1000;
    private String charset = "UTF-8";
    private HttpHeaders headers = new HttpHeaders();

    /**
     * Cancels every OkGo request whose tag is this JsHttp object, which postText and httpGet set
     * on each request they build.
     */
    private static void cancelRequests(JsHttp jsHttp) {
        OkGo.getInstance().cancelTag(jsHttp);
    }

    /**
     * Builds a ProgressDialog widget on the object's page from the options. Its cancel action
     * aborts the object's requests, and the dialog is stored so dismissProgress can close it when
     * a request ends.
     */
    public static void showProgress(final JsHttp jsHttp, NativeObject options) {
        final DialogWidget dialogWidget = (DialogWidget) JsBridgeHelper.defineOnViewWithArgs(jsHttp.getPage(),
                "ProgressDialog",
                new Object[]{options}, JsProgressDialog.class);
        dialogWidget.setCancelListener(() -> cancelRequests(jsHttp));
        Dialog dialog = dialogWidget.getDialog();
        jsHttp.setDialog(dialog);
    }

    protected static void postText(final JsHttp jsHttp, final Page targetPage, final String url,
                                   final String content, final Map params, final Function success, final Function error) {
        // execute runs synchronously, so the whole request is moved off the calling thread; runJs
        // is then called from this worker thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    String result = null;
                    // The charset is read when the request runs; with the default it gives
                    // text/plain;charset=UTF-8.
                    MediaType mediaType = MediaType
                            .parse(MessageFormat.format("text/plain;charset={0}", jsHttp.getCharset()));
                    // The url is resolved with the target page's URL as the base.
                    String fullUrl = HttpUtils.resolveUrl(targetPage.getUrl(), url);
                    PostRequest req = OkGo.post(fullUrl).tag(jsHttp).connTimeOut(jsHttp.getTimeout());
                    req.headers(jsHttp.getHeaders());
                    req.params(params);
                    Response response = req.upString(content, mediaType).execute();
                    result = response.body().string();
                    LogUtils.log("url", fullUrl);
                    LogUtils.log("result", result);
                    // dismissProgress only posts the close to the UI thread, so the dialog may
                    // still be showing when the success function starts.
                    dismissProgress(jsHttp, targetPage);
                    JsBridgeHelper.runJs(jsHttp, success, new Object[]{result});
                } catch (IOException e) {
                    // Only an IOException, from the connection or from reading the body, comes
                    // here, and the error function is called with no arguments; any response that
                    // returns a body goes to success whatever its status.
                    e.printStackTrace();
                    dismissProgress(jsHttp, targetPage);
                    JsBridgeHelper.runJs(jsHttp, error, new Object[]{});
                }
            }
        }).start();
    }

    protected static void httpGet(final JsHttp jsHttp, final Page targetPage, final String url, final Map params,
                                  final Function success, final Function error) {

        // Same flow as postText, but with no request body; only headers and params are added.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = null;
                    String fullUrl = HttpUtils.resolveUrl(targetPage.getUrl(), url);
                    GetRequest req = OkGo.get(fullUrl).tag(jsHttp).connTimeOut(jsHttp.getTimeout());

                    req.headers(jsHttp.getHeaders());

                    req.params(params);

                    Response response = req.execute();

                    result = response.body().string();
                    LogUtils.log("url", fullUrl);
                    LogUtils.log("result", result);
                    dismissProgress(jsHttp, targetPage);
                    JsBridgeHelper.runJs(jsHttp, success, new Object[]{result});

                } catch (IOException e) {
                    e.printStackTrace();
                    dismissProgress(jsHttp, targetPage);
                    JsBridgeHelper.runJs(jsHttp, error, new Object[]{});
                }
            }
        }).start();
    }

    private static void dismissProgress(final JsHttp jsHttp, final Page page) {
        // Dialog.cancel touches views, so it must run on the UI thread; the null check covers
        // requests started without showProgress.
        page.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (jsHttp.getDialog() != null) {
                    jsHttp.getDialog().cancel();
                }
            }
        });
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The string is converted by AppUtils.parseInt, and the result is used as milliseconds.
     */
    public void setTimeout(String timeout) {
        this.timeout = AppUtils.parseInt(timeout);
    }

    public String getCharset() {
        return this.charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public void addHeader(String header) {

        // The header is split at the first ':' and the rest is kept whole as the value. "a:b:c"
        // gives key "a" and value "b:c". Text with no colon becomes the key with a null value, and
        // a space after the colon stays in the value.
        StringTokenizer stk = new StringTokenizer(header, ":");
        String k = null, v = null;
        // Leading colons are skipped as delimiters, so ":x" gives key "x" and a null value; "a:"
        // also gives a null value because only a delimiter follows the key.
        if (stk.hasMoreTokens()) {
            k = stk.nextToken();
        }
        if (stk.hasMoreTokens()) {
            // nextToken with an empty delimiter set returns the rest of the string starting at the
            // colon, and substring(1) drops that colon.
            v = stk.nextToken("").substring(1);
        }
        headers.put(k, v);
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    /**
     * Removes every stored cookie with this name, whatever its domain; a failure on one cookie is
     * printed and the loop goes on to the next.
     */
    public void removeCookie(String key) {
        CookieStore cookieStore = HttpUtils.getCookieStore();
        for (Cookie cookie : cookieStore.getAllCookie()) {
            if (cookie.name().equals(key)) {
                // Cookie domains carry no scheme, which HttpUrl.parse requires
                HttpUrl httpUrl = HttpUrl.parse("http://" + cookie.domain());
                try {
                    cookieStore.removeCookie(httpUrl, cookie);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * These overrides expose the context, script context and page fields held by PageComponent.
     */
    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public org.mozilla.javascript.Context getJsContext() {
        return this.jsContext;
    }

    @Override
    public Page getPage() {
        return this.page;
    }

    @Override
    public void jsConstructor() {
        super.jsConstructor();
    }

}

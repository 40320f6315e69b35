/*
 * Serves local pages to an smtt SDK WebView from the app's assets and mipmap resources, and
 * otherwise keeps page handling inside that view. Both shouldInterceptRequest overloads log the
 * URL and pass it to getWebResourceResponse, which maps asset-style file URLs to an asset stream
 * or a resource stream; a null result sends the request on to the superclass. Every read goes
 * through the activity held by ActivityHolder, so that holder must already hold an activity when a
 * matching URL loads. Navigation stays in the same view, form resubmissions are sent again, and
 * auth challenges, SSL errors and redirect loops are cancelled.
 */
package android.webkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.SslError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;

import app.activity.ActivityHolder;

public class ImagWebViewClient extends com.tencent.smtt.sdk.WebViewClient {
    /**
     * Log tag for the URL of every intercepted request.
     */
    private final String TAG = "ImagWebViewClient";
    @Override
    public void doUpdateVisitedHistory(com.tencent.smtt.sdk.WebView webView, String url, boolean isReload) {

    }

    @Override
    public void onFormResubmission(com.tencent.smtt.sdk.WebView webView, Message resend, Message dontResend) {
        // Reposts the form data whenever the page asks whether to resubmit, without asking the
        // user.
        resend.sendToTarget();
    }

    @Override
    public void onLoadResource(com.tencent.smtt.sdk.WebView webView, String url) {

    }

    @Override
    public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {

    }

    @Override
    public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap favicon) {

    }

    @Override
    public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {

    }

    public void onReceivedHttpAuthRequest(com.tencent.smtt.sdk.WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        // Refuses every HTTP authentication challenge, so no credentials are ever supplied.
        httpAuthHandler.cancel();
    }

    /**
     * Overload that takes the platform SslError type; like the one below, it cancels the load.
     */
    public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, SslErrorHandler sslErrorHandler, android.net.http.SslError imagSslError) {
        sslErrorHandler.cancel();
    }

    @Override
    public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancels on any SSL error, so the load with the bad certificate stops instead of
        // proceeding.
        sslErrorHandler.cancel();
    }

    @Override
    public void onScaleChanged(com.tencent.smtt.sdk.WebView webView, float oldScale, float newScale) {

    }

    @Override
    public void onTooManyRedirects(com.tencent.smtt.sdk.WebView webView, Message cancelMsg, Message continueMsg) {
        // Always cancels: the cancel message is sent, never the continue one.
        cancelMsg.sendToTarget();
    }

    @Override
    public void onUnhandledKeyEvent(com.tencent.smtt.sdk.WebView webView, KeyEvent keyEvent) {

    }

    @SuppressLint("ResourceType")
    @Nullable
    private com.tencent.smtt.export.external.interfaces.WebResourceResponse getWebResourceResponse(String url) {
        if (StringUtils.isNotEmpty(url)) {
			if (url.startsWith("file:///android_asset/") && url.endsWith(".html")) {// load html
				try {
					String assetPath = url.replace("file:///android_asset/", "xml/");
					InputStream inputStream = ActivityHolder.getInstance().getActivity().getAssets().open(assetPath);
					com.tencent.smtt.export.external.interfaces.WebResourceResponse resourceResponse = new com.tencent.smtt.export.external.interfaces.WebResourceResponse(
							"text/html", "UTF-8", inputStream);
					return resourceResponse;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (url.startsWith("file:///android_asset/xml/") && url.endsWith(".js")) { // load js
				try {
					String assetPath = url.replace("file:///android_asset/xml/", "");
					InputStream inputStream = ActivityHolder.getInstance().getActivity().getAssets().open(assetPath);
					com.tencent.smtt.export.external.interfaces.WebResourceResponse resourceResponse = new com.tencent.smtt.export.external.interfaces.WebResourceResponse(
							"application/javascript", "UTF-8", inputStream);
					return resourceResponse;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (url.startsWith("file:///android_asset/xml/") && url.endsWith(".css")) { // load css
                try {
                    String assetPath = url.replace("file:///android_asset/xml/", "");
                    InputStream inputStream = ActivityHolder.getInstance().getActivity().getAssets().open(assetPath);
                    com.tencent.smtt.export.external.interfaces.WebResourceResponse resourceResponse = new com.tencent.smtt.export.external.interfaces.WebResourceResponse(
                            "text/css", "UTF-8", inputStream);
                    return resourceResponse;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if ((url.startsWith("file:///android_asset/xml/") && (url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg")))) {//load images
                try {
                    String[] tempArr = url.split("/");
                    String filenameWithoutExtension = tempArr[5].substring(0, tempArr[5].indexOf("."));
                    Activity activity=ActivityHolder.getInstance().getActivity();
                    // getIdentifier returns 0 for an unknown name, and openRawResource then
                    // throws; the broad catch below turns that into a null result.
                    int resourceIdentifier = ActivityHolder.getInstance().getActivity().getResources().getIdentifier(filenameWithoutExtension, "mipmap", activity.getPackageName());
                    InputStream inputStream = ActivityHolder.getInstance().getActivity().getResources().openRawResource(resourceIdentifier);
                    // The MIME type comes from the URL's extension, for example image/png for
                    // .png.
                    return new com.tencent.smtt.export.external.interfaces.WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)), "UTF-8", inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		}

		return null;
	}

    @Override
    public com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.WebResourceRequest webResourceRequest) {
        Log.i(TAG,webResourceRequest.getUrl().toString());
        com.tencent.smtt.export.external.interfaces.WebResourceResponse mResourceResponse = null;
        if(StringUtils.isNotEmpty(webResourceRequest.getUrl().toString())) {
            mResourceResponse = getWebResourceResponse(webResourceRequest.getUrl().toString());
        }

        // When nothing local matched, the default client handling produces the response.
        if (mResourceResponse == null) {
            mResourceResponse = super.shouldInterceptRequest(webView, webResourceRequest);
        }

        return mResourceResponse;
    }

    @Override
    public com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, String url) {
        Log.i(TAG,url);
        com.tencent.smtt.export.external.interfaces.WebResourceResponse mResourceResponse = null;
        if(StringUtils.isNotEmpty(url)) {
            mResourceResponse = getWebResourceResponse(url);
        }

        if (mResourceResponse == null) {
            mResourceResponse = super.shouldInterceptRequest(webView, url);
        }

        return mResourceResponse;

    }

    @Override
    public boolean shouldOverrideKeyEvent(com.tencent.smtt.sdk.WebView webView, KeyEvent keyEvent) {
        // Returning false leaves every key event to the WebView.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
        // Loads every navigation in this same view and returns true, so the default handling of
        // the URL is skipped.
        webView.loadUrl(url);
        return true;
    }




}

// Stand-in for OkGo 2.x (com.lzy.okgo): the chainable request, run sync or async through okhttp3.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected Object tag;
    protected long connectTimeout;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R connTimeOut(long millis) {
        this.connectTimeout = millis;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        if (headers != null) this.headers.headersMap.putAll(headers.headersMap);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet()) {
                if (e.getKey() != null) {
                    this.params.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
        }
        return (R) this;
    }

    /** The URL with the text parameters added as its query. */
    protected HttpUrl urlWithParams() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("unexpected url: " + url);
        HttpUrl.Builder b = parsed.newBuilder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String value : e.getValue()) b.addQueryParameter(e.getKey(), value);
        }
        return b.build();
    }

    protected Request.Builder requestBuilder() {
        Request.Builder b = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) b.header(e.getKey(), e.getValue());
        return b;
    }

    protected abstract Request generateRequest();

    public Call getCall() {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        if (connectTimeout > 0) {
            client = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
        }
        return client.newCall(generateRequest());
    }

    /** Blocks until the response headers arrive; failed attempts are retried up to the retry count. */
    public Response execute() throws IOException {
        int attempts = OkGo.getInstance().getRetryCount();
        while (true) {
            Call call = getCall();
            try {
                return call.execute();
            } catch (IOException e) {
                if (call.isCanceled() || attempts-- <= 0) throw e;
            }
        }
    }

    /** Runs on okhttp's threads; the callback methods are called on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        final Call call = getCall();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                MAIN.post(() -> callback.onError(c, null, e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T result = callback.convertSuccess(response);
                    MAIN.post(() -> callback.onSuccess(result, c, response));
                } catch (Exception e) {
                    MAIN.post(() -> callback.onError(c, response, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}

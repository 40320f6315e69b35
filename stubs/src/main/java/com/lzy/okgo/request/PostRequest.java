// Stand-in for OkGo 2.x (com.lzy.okgo): a POST request with a form, multipart, text or bytes body.
package com.lzy.okgo.request;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upString(String string) {
        return upString(string, TEXT);
    }

    public PostRequest upString(String string, MediaType mediaType) {
        body = string == null ? null : RequestBody.create(mediaType, string);
        return this;
    }

    public PostRequest upBytes(byte[] bytes) {
        body = RequestBody.create(STREAM, bytes == null ? new byte[0] : bytes);
        return this;
    }

    /**
     * With a text or bytes body the parameters go into the query; otherwise they make a form
     * body, multipart when there are files.
     */
    @Override
    protected Request generateRequest() {
        if (body != null) {
            return requestBuilder().url(urlWithParams()).post(body).build();
        }
        RequestBody form;
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) b.add(e.getKey(), value);
            }
            form = b.build();
        } else {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String value : e.getValue()) b.addFormDataPart(e.getKey(), value);
            }
            for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
                for (File file : e.getValue()) {
                    b.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(STREAM, file));
                }
            }
            form = b.build();
        }
        HttpUrl target = HttpUrl.parse(url);
        if (target == null) throw new IllegalArgumentException("unexpected url: " + url);
        return requestBuilder().url(target).post(form).build();
    }
}

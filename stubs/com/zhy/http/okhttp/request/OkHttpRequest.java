// Stand-in for okhttputils' OkHttpRequest (com.zhy:okhttputils is not served): a request's url, tag,
// parameters, headers and id, built into an okhttp Request by the subclass.
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class OkHttpRequest {
    protected final String url;
    protected final Object tag;
    protected final Map<String, String> params;
    protected final Map<String, String> headers;
    protected final int id;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        if (url == null) throw new IllegalArgumentException("url can not be null.");
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    protected Request.Builder builder() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        Headers.Builder h = new Headers.Builder();
        if (headers != null) for (Map.Entry<String, String> e : headers.entrySet()) h.add(e.getKey(), e.getValue());
        return builder.headers(h.build());
    }

    public abstract Request generateRequest();
}

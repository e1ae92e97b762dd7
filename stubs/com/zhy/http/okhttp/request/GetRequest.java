// Stand-in for okhttputils' GetRequest (com.zhy:okhttputils is not served): a GET, the parameters
// appended to the url's query.
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends OkHttpRequest {
    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    public Request generateRequest() {
        Request.Builder builder = builder();
        if (params != null && !params.isEmpty()) {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) u.addQueryParameter(e.getKey(), e.getValue());
            builder.url(u.build());
        }
        return builder.get().build();
    }
}

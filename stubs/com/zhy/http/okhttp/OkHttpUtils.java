// Stand-in for okhttputils (com.zhy:okhttputils), which no registry serves: the shared client and
// the asynchronous run of a RequestCall, over okhttp 4. Written from this project's callers.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) instance = new OkHttpUtils();
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Sends the call in the background; the callback gets the parsed response or the error. */
    public void execute(final RequestCall requestCall, final Callback callback) {
        final int id = requestCall.getOkHttpRequest().getId();
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onError(call, e, id);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, Response response) {
                if (callback == null) return;
                try {
                    if (!response.isSuccessful()) {
                        callback.onError(call, new IOException("request failed, response's code is : " + response.code()), id);
                        return;
                    }
                    callback.onResponse(callback.parseNetworkResponse(response, id), id);
                } catch (Exception e) {
                    callback.onError(call, e, id);
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }
}

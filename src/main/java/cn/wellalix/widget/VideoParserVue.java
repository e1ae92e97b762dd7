package cn.wellalix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.url.parse.LinkParser;

/**
 * A hidden web view that loads a page and reports the first video address the page requests: how the video
 * page finds the real address of a play item. Gives up after TIMEOUT ms.
 */
public class VideoParserVue extends WebView {
    public static final long TIMEOUT = 30000L;

    /** Told of the outcome of a parse. */
    public interface OnParseListener {
        default void onParsed(String sign, String url) {}

        default void onFailed(String sign) {}
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String sign;
    private OnParseListener listener;

    private final Runnable timeout = () -> finish(null);

    @SuppressLint("SetJavaScriptEnabled")
    public VideoParserVue(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (LinkParser.INSTANCE.isPlayableUrl(url)) handler.post(() -> finish(url));
                return null;
            }
        });
    }

    /** Loads [url] and reports the video found to [l] under [sign]; a parse still running is dropped. */
    public void parse(String sign, String url, OnParseListener l) {
        handler.removeCallbacks(timeout);
        this.sign = sign;
        this.listener = l;
        loadUrl(url);
        handler.postDelayed(timeout, TIMEOUT);
    }

    private void finish(String url) {
        OnParseListener l = listener;
        if (l == null) return;
        listener = null;
        handler.removeCallbacks(timeout);
        stopLoading();
        if (url == null) l.onFailed(sign);
        else l.onParsed(sign, url);
    }

    @Override
    public void destroy() {
        listener = null;
        handler.removeCallbacks(timeout);
        super.destroy();
    }
}

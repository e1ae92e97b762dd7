package app.net.request;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * Loads pages in its own WebView and reports the result through onLoadCallback as (code, html,
 * map).
 */
public final class WebPageLoader {

    /**
     * Gets 0 and the page HTML on success, or the WebView error code and "" on failure. The map is
     * always null here.
     */
    @NotNull
    public final Function3<Integer, String, Map<String, String>, Unit> onLoadCallback;

    public WebView webView;

    public WebPageLoader(@NotNull Context context, @NotNull Function3<? super Integer, ? super String, ? super Map<String, String>, Unit> onLoadCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onLoadCallback, "onLoadCallback");
        this.onLoadCallback = (Function3<Integer, String, Map<String, String>, Unit>) (Function3) onLoadCallback;

        this.webView = new WebView(context);

        WebView webView = this.webView;

        WebSettings webSettings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(webSettings, "webSettings");
        // JavaScript and the "local_obj" bridge must stay, because PageClient.onPageFinished calls
        // window.local_obj.showSource to hand back the HTML.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //不加载网络图片
        webSettings.setBlockNetworkImage(true);
        //允许访问js
        webView.addJavascriptInterface(new JsBridge(), "local_obj");
        webSettings.setLoadWithOverviewMode(true);
        //禁止访问文件数据
        webSettings.setAllowFileAccess(false);
        //设置不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new PageClient(this));
    }

    public final class JsBridge {
        /**
         * Only annotated methods are visible to page script. The call arrives on a WebView thread,
         * not the UI thread.
         */
        @JavascriptInterface
        public final void showSource(@NotNull String html) {
            Intrinsics.checkNotNullParameter(html, "html");
            onLoadCallback.invoke(0, html, null);
        }
    }

    /**
     * These overrides only check their arguments; progress and title are ignored.
     */
    public final class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged( @NotNull WebView view, int newProgress) {
            Intrinsics.checkNotNullParameter(view, "view");
        }

        @Override
        public void onReceivedTitle( @NotNull WebView view, @NotNull String title) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(title, "title");
        }
    }
}

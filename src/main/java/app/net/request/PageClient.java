/*
 * Drives the WebView owned by WebPageLoader and reports results through that loader's
 * onLoadCallback. Navigation stays in the view only for http and https URLs; every other scheme is
 * refused. Load errors are passed straight to the callback. Each finished page runs script that
 * hands the page's HTML to the JS bridge registered as local_obj, which is how page source reaches
 * the same callback. Requests for css and ico files are answered with null, which leaves them to
 * the WebView's normal loading.
 */
package app.net.request;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Pattern;

import kotlin.text.StringsKt;

import app.url.parse.LinkParser;
import app.url.parse.StringUtil;

import common.util.AppUtils2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class PageClient extends WebViewClient {

    /**
     * Owner whose onLoadCallback receives both error reports and page source.
     */
    public final WebPageLoader page;

    @Override
    public void onReceivedError( @NotNull WebView view, int errorCode, @NotNull String description, @NotNull String failingUrl) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(failingUrl, "failingUrl");

        // Errors carry the WebView error code, an empty body and no map. The JS bridge reports
        // success with code 0, so callers tell the two cases apart by the first argument.
        this.page.onLoadCallback.invoke(errorCode, "", null);
    }

    @Override
    public boolean shouldOverrideUrlLoading( @NotNull WebView view, @Nullable String url) {
        Intrinsics.checkNotNullParameter(view, "view");

        // Keep http(s) links in the WebView, take over every other scheme
        boolean isHttp = false;
        String scheme;
        // Text before ':' that holds '/', '?', '=' or '.' belongs to a path or query, not a
        // scheme, so it is cleared. A missing or empty URL is cleared the same way.
        if (AppUtils2.isEmpty(url) || (scheme = StringUtil.textBefore(url, ":")) == null
                || StringsKt.contains(scheme, "/", false) || StringsKt.contains(scheme, "?", false)
                || StringsKt.contains(scheme, "=", false) || StringsKt.contains(scheme, ".", false)) {
            scheme = "";
        }
        // Matches only if the scheme text is literally "https?"; real schemes go through the regex
        // below.
        if (Intrinsics.areEqual(scheme, "https?")) {
            isHttp = true;
        } else {
            try {
                // find() is case-insensitive and matches anywhere in the scheme, so "HTTP" and
                // "https" both count. An empty scheme never matches, so cleared input is refused
                // as well.
                isHttp = Pattern.compile("https?", Pattern.CASE_INSENSITIVE).matcher(scheme).find();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning true stops the WebView from loading the URL, and nothing else is done with it
        // here.
        return !isHttp;
    }

    public PageClient(WebPageLoader page) {
        super();
        this.page = page;
    }

    @Override
    public void onPageFinished( @NotNull WebView view, @Nullable String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Calls showSource on the object registered as local_obj, passing the inner HTML of the
        // html element; this is the only path that sends page source to onLoadCallback.
        view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted( @NotNull WebView view, @Nullable String url, @Nullable Bitmap favicon) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(@NotNull WebView view, @NotNull WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");

        String url = request.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(url, "request.url.toString()");
        String extension = LinkParser.getUrlExtension(url);
        if (Intrinsics.areEqual(extension, "css") || Intrinsics.areEqual(extension, "ico")) {
            return null;
        }

        // Anything other than css and ico gets the default handling.
        WebResourceResponse response = super.shouldInterceptRequest(view, request);

        return response;
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(@NotNull WebView view, @Nullable String url) {
        Intrinsics.checkNotNullParameter(view, "view");

        WebResourceResponse response = super.shouldInterceptRequest(view, url);

        return response;
    }
}

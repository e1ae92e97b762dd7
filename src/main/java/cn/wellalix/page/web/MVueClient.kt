/*
 * Passes the system web view's link and load callbacks to the MWebKt it was built with, which
 * decides what happens. Both overloads of shouldOverrideUrlLoading reach onNewUrl: the newer one
 * passes its request, the older one passes null. Page start, first visible body and finish go to
 * onLoadStart, onLoadBodyEnd and onLoadComplete.
 */
package cn.wellalix.page.web

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.ByteArrayInputStream

/** Drives MWebKt's load hooks: new links, start, body shown, complete, and every resource it asks for. */
class MVueClient(private val web: MWebKt) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // A true result from onNewUrl keeps the web view from loading the link itself.
        return web.onNewUrl(request.url.toString(), request)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return web.onNewUrl(url, null)
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        web.onLoadStart()
    }

    override fun onPageCommitVisible(view: WebView, url: String?) {
        super.onPageCommitVisible(view, url)
        web.onLoadBodyEnd()
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        web.onLoadComplete()
    }

    /** A blocked resource gets an empty answer instead of the network's. */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        if (web.onLoadRes(request.url.toString(), request.requestHeaders)) {
            // The zero-byte body is returned as text/plain.
            return WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0)))
        }
        // Null leaves the request to the web view's own network loading.
        return null
    }
}

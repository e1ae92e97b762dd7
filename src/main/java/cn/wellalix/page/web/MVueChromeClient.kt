package cn.wellalix.page.web

import android.os.Message
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.wellalix.config.App
import cn.wellalix.utils.Manager

/** Passes MWebKt's load progress to its listener; opens the windows the page asks for as links; page full screen; location prompts. */
class MVueChromeClient(private val web: MWebKt) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        web.nEventListener?.onProgressChanged(view, newProgress)
    }

    /** target=_blank or window.open: a web view that only catches the new window's address, which opens as a tapped link does. */
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        val popup = WebView(view.context)
        popup.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(v: WebView, request: WebResourceRequest): Boolean {
                web.onNewUrl(request.url.toString(), null)
                App.runOnUiAsync { v.destroy() }
                return true
            }
        }
        (resultMsg.obj as WebView.WebViewTransport).webView = popup
        resultMsg.sendToTarget()
        return true
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) = web.onShowCustomView(view) { callback.onCustomViewHidden() }

    override fun onHideCustomView() = Manager.closeFullScreen()

    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) =
        web.onGeolocationPrompt(origin) { callback.invoke(origin, it, false) }

}

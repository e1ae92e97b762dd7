/*
 * An Android web view on the X5 core that fills the WebKt contract, turning X5 client callbacks
 * into the WebKt hooks (onNewUrl, onLoadStart, onLoadBodyEnd, onLoadComplete, onLoadRes).
 * ininConfig copies a WebConfigItem into the X5 settings. Every reload, loadUrl and loadData first
 * calls onStart, which runs ininSetting the first time only, so the clients, JavaScript bridge,
 * long-press menu and download listener are in place before any page loads. The fields are the
 * shared state WebKt reads and writes, for example the long-pressed link or image that the menu
 * actions use.
 */
package cn.wellalix.page.web

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Message
import android.view.ActionMode
import android.view.View
import app.net.request.HttpClientHelper
import app.webview.elemdebug.listener.WebEventListener
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.page.web.c.OnElementSelectCallbackListener
import cn.wellalix.page.web.c.WebConfigItem
import cn.wellalix.utils.Manager
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import ibuger.jizz.R
import java.io.ByteArrayInputStream

/** The web view on Tencent's X5 core (tbssdk), the counterpart of MWebKt. */
@SuppressLint("ViewConstructor")
class XWebKt(context: Context, listener: WebEventListener, pageSign: String = "") : WebView(context), WebKt {

    override var pageSign = pageSign
    override var ctx: Context = context
    override var nEventListener: WebEventListener? = listener
    override var config = WebConfigItem()
    override var webData = WebLoadData()
    override var nLckUrl: String? = null
    override var nLckSrc: String? = null
    override var nLckTitle: String? = null
    override var nSelectTextAction: ActionMode? = null
    override var isElementDebugState = false
    override var isScroll = false
    override var nRequestDisallowInterceptTouchEventListener: ((Boolean) -> Unit)? = null
    override var nElementSelectCallbackListener: OnElementSelectCallbackListener? = null
    override var getHtmlListener: ((String) -> Unit)? = null
    override var nDownX = 0.0f
    override var nDownY = 0.0f
    /**
     * Set by the first ininSetting call, so the clients and JavaScript interfaces are installed
     * once even though onStart runs on every load.
     */
    private var isInintSetup = false

    init {
        setBackgroundColor(App.getColor(R.color.back))
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun ininConfig(cf: WebConfigItem) {
        // WebKt's own handling runs first, and the X5 settings below are applied after it.
        super.ininConfig(cf)
        // Any loadMode other than 0 turns JavaScript on even when enableJavascript is false.
        settings.javaScriptEnabled = cf.enableJavascript || cf.loadMode != 0
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        // Multiple windows together with automatic window opening is what lets target=_blank and
        // window.open reach onCreateWindow below.
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.blockNetworkImage = cf.enableNoPic
        settings.textZoom = AppInfo.webTextSize
        // PC mode gives the desktop UA; out of it, the site's UA or (empty) the normal one
        settings.userAgentString = HttpClientHelper.getUserAgent(if (cf.enablePcMode) "#PC" else cf.userAgent)
    }

    private fun ininSetting() {
        if (isInintSetup) return
        isInintSetup = true
        webViewClient = object : WebViewClient() {
            // Both overloads lead to onNewUrl; the newer one passes the request and the older
            // string form passes null.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                onNewUrl(request.url.toString(), request)

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = onNewUrl(url, null)

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) = onLoadStart()

            override fun onPageCommitVisible(view: WebView, url: String?) = onLoadBodyEnd()

            override fun onPageFinished(view: WebView, url: String?) = onLoadComplete()

            // When onLoadRes returns true, the resource gets an empty text/plain body and is never
            // fetched; null lets X5 load it normally.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
                if (onLoadRes(request.url.toString(), request.requestHeaders))
                    WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0))) else null
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                nEventListener?.onProgressChanged(this@XWebKt, progress)
            }

            // target=_blank or window.open: a web view that only catches the new window's address, opened as a tapped link
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                val popup = WebView(view.context)
                popup.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(v: WebView, url: String): Boolean {
                        onNewUrl(url, null)
                        // The popup is destroyed later on the UI thread rather than inside its own
                        // callback, and returning true stops it from loading the address itself.
                        App.runOnUiAsync { v.destroy() }
                        return true
                    }
                }
                (resultMsg.obj as WebView.WebViewTransport).webView = popup
                resultMsg.sendToTarget()
                return true
            }

            override fun onShowCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback) =
                this@XWebKt.onShowCustomView(view) { callback.onCustomViewHidden() }

            override fun onHideCustomView() = Manager.closeFullScreen()

            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissionsCallback) =
                onGeolocationPrompt(origin) { callback.invoke(origin, it, false) }
        }
        webData.mWebMx = WebMxBridge(this, this)
        // One bridge object is registered under four names, so page scripts that use any of them
        // reach the same WebMxBridge.
        for (name in arrayOf("mbrowser", "mx_browser_obj", "webmx", "via")) addJavascriptInterface(webData.mWebMx!!, name)
        ininOnTouchListener(this)
        setOnLongClickListener(View.OnLongClickListener {
            // While the element inspector is active, a long press is consumed and no menu appears.
            if (isElementDebugState) return@OnLongClickListener true
            // Returning false leaves the long press to the core's own handling.
            if (config.longClickMenuStyle == WebConfigItem.MENU_STYLE_SYSTEM) return@OnLongClickListener false
            val result = hitTestResult ?: return@OnLongClickListener false
            when (result.type) {
                HitTestResult.IMAGE_TYPE, HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                    // Kept in nLckSrc so the menu actions know which image was pressed.
                    nLckSrc = result.extra
                    showMenu(App.getString(R.string.查看图片), App.getString(R.string.保存图片), App.getString(R.string.识别二维码),
                        App.getString(R.string.分享图片), App.getString(R.string.复制图片地址), App.getString(R.string.审查元素))
                }
                HitTestResult.SRC_ANCHOR_TYPE -> {
                    // Kept in nLckUrl for the link actions such as opening it in a new window or
                    // copying it.
                    nLckUrl = result.extra
                    showMenu(App.getString(R.string.新窗口打开), App.getString(R.string.后台打开), App.getString(R.string.复制链接),
                        App.getString(R.string.审查元素), App.getString(R.string.页内查询))
                }
                // Text fields, phone numbers and unknown targets keep the default long-press
                // behaviour.
                HitTestResult.EDIT_TEXT_TYPE, HitTestResult.PHONE_TYPE, HitTestResult.UNKNOWN_TYPE -> return@OnLongClickListener false
                else -> showMenu(App.getString(R.string.审查元素), App.getString(R.string.页内查询))
            }
            true
        })
        setDownloadListener { url, userAgent, contentDisposition, mimetype, length ->
            if (url != null) WebUtils.downloadWithPermission(null, url, userAgent, contentDisposition, mimetype, length)
        }
    }

    override fun onStart() {
        super.onStart()
        ininSetting()
    }

    /**
     * settings can be null here, and an empty string is returned then.
     */
    override fun getUa(): String = settings?.userAgentString ?: ""

    /**
     * The reload makes the current page load again with the new user agent.
     */
    override fun setUa(t: String) {
        settings?.userAgentString = t
        reload()
    }

    override fun setNoPicMode(mode: Boolean) {
        config.enableNoPic = mode
        settings.blockNetworkImage = mode
        reload()
    }

    /**
     * With isTouchBack off, back navigation is reported as unavailable whatever history exists;
     * the same holds for forward below.
     */
    override fun canGoBack(): Boolean = config.isTouchBack && super.canGoBack()

    override fun canGoForward(): Boolean = config.isTouchBack && super.canGoForward()

    override fun reload() {
        // onStart runs before the reload so the one-time setup has happened.
        onStart()
        super.reload()
    }

    /**
     * Before the core reports an address, the last address stored by loadUrl is returned.
     */
    override fun getUrl(): String = super.getUrl() ?: webData.url

    override fun loadUrl(url: String) {
        // A javascript: address runs in the current page, so it neither replaces the stored
        // address nor triggers onStart.
        if (!url.startsWith("javascript")) {
            webData.url = url
            onStart()
        }
        super.loadUrl(url)
    }

    override fun loadUrl(url: String, referer: String, extraHeader: String?) {
        webData.url = url
        onStart()
        // A non-empty extraHeader is sent as the POST body (for example "a=1&b=2" as its UTF-8
        // bytes); otherwise a non-empty referer is sent trimmed as a Referer header.
        if (!extraHeader.isNullOrEmpty()) super.postUrl(url, extraHeader.toByteArray())
        else if (referer.isNotEmpty()) super.loadUrl(url, mapOf("Referer" to referer.trim()))
        else super.loadUrl(url)
    }

    override fun loadData(data: String, mimeTime: String?, encoding: String?) {
        onStart()
        super.loadData(data, mimeTime, encoding)
    }

    override fun evaluateJavascript(script: String) {
        // The script is posted to the UI thread, and its result is discarded.
        App.runOnUiAsync { evaluateJavascript(script, null) }
    }

    override fun onPause() {
        // The page data is paused before the view, and on resume it is resumed before the view.
        webData.onPause()
        super.onPause()
    }

    override fun onResume() {
        webData.onResume()
        super.onResume()
    }

    override fun onKill() {
        // super<WebKt> picks the interface's onKill; the view is then taken off its parent and
        // destroyed last.
        super<WebKt>.onKill()
        (parent as? android.view.ViewGroup)?.removeView(this)
        destroy()
    }
}

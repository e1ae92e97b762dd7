/*
 * A WebView subclass implementing WebKt. At construction it applies dark mode and the background
 * colour, and caches the default user agent. ininConfig then applies a WebConfigItem's settings.
 * The first load started through the overridden load methods or reload goes through onStart, which
 * installs the clients, the WebMxBridge script bridge and the touch, long-click and download
 * listeners. Per-page state lives in webData: loads record their URL there, and onDraw reads its
 * start time, state and hide-element string. The long-click listener fills the nLck fields and
 * picks a menu by hit-test type. Overscroll reports top or scroll to nEventListener.
 */
package cn.wellalix.page.web

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Message
import android.view.ActionMode
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.internal.WebViewFeatureInternal
import app.net.request.HttpClientHelper
import common.util.AppUtils2
import app.webview.elemdebug.listener.WebEventListener
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.type.State
import cn.wellalix.page.web.c.OnElementSelectCallbackListener
import cn.wellalix.page.web.c.WebConfigItem
import cn.wellalix.utils.GoBack as GoBackAction
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import ibuger.jizz.R

/**
 * The pageSign constructor argument defaults to empty and is copied by init over the property's
 * own empty initial value; the context becomes ctx and the listener becomes nEventListener.
 */
@SuppressLint("ViewConstructor", "RequiresFeature")
class MWebKt(
    context: Context,
    listener: WebEventListener,
    pageSign:String = ""): WebView(context),WebKt {

    var time = System.currentTimeMillis()
    override var pageSign = ""
    override var ctx: Context
    override var nEventListener: WebEventListener?
    override var config = WebConfigItem()
    override var webData = WebLoadData()
    /**
     * These three are set by the Handler callback in getLongClickListener, which runs on the
     * looper after that listener has returned, not while it runs.
     */
    override var nLckUrl: String?=null
    override var nLckSrc: String?=null
    override var nLckTitle: String?=null
    /**
     * Holds the ActionMode last returned by either startActionMode override, including null when
     * super returned null.
     */
    override var nSelectTextAction: ActionMode? = null
    override var isElementDebugState: Boolean = false
    override var isScroll: Boolean = false
    override var nRequestDisallowInterceptTouchEventListener: ((Boolean) -> Unit)?=null
    override var nElementSelectCallbackListener: OnElementSelectCallbackListener?= null
    override var getHtmlListener: ((String) -> Unit)? = null
    /**
     * AllowSelectTextMode truncates nDownX and nDownY to Int coordinates for its simulated touch.
     */
    override var nDownX = 0.0f
    override var nDownY = 0.0f
    /**
     * Guard that makes ininSetting run once per instance; without it, each onStart would replace
     * the clients and register the bridge again.
     */
    var isInintSetup = false
    init {
        this.pageSign = pageSign
        ctx = context
        nEventListener = listener
        // Dark mode is only tried for a dark app theme; any failure ends in the catch below, which
        // prints the trace, so construction goes on without it.
        if(AppInfo.darkTheme){
            try {
                if (WebViewFeatureInternal.FORCE_DARK_STRATEGY.isSupportedByWebView) {
                    // 2: prefer the page's own dark theme over user agent darkening
                    AppUtils2.getSettingsBoundary(settings).settings
                        .setForceDarkBehavior(2)
                }
                // Framework support is tried first and the WebView-provider boundary second; with
                // neither, the unsupported-operation exception is thrown and caught below.
                if (WebViewFeatureInternal.FORCE_DARK.isSupportedByFramework) {
                    settings.setForceDark(WebSettings.FORCE_DARK_ON)
                } else if (WebViewFeatureInternal.FORCE_DARK.isSupportedByWebView) {
                    AppUtils2.getSettingsBoundary(settings).settings
                        .setForceDark(WebSettings.FORCE_DARK_ON)
                } else {
                    throw WebViewFeatureInternal.getUnsupportedOperationException()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        setBackgroundColor(App.getColor(R.color.back))
        // Stores the WebView's user agent in AppInfo and persists it under "webviewUa" only when
        // it differs from the cached value; this runs before any ininConfig, so it is the
        // unmodified default.
        if (AppInfo.webviewUserAgent?.toString() != settings?.userAgentString) {
            AppInfo.webviewUserAgent = settings?.userAgentString ?: ""
            AppUtils2.putString("webviewUa", AppInfo.webviewUserAgent?.toString())
        }
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * loadMode 0 applies the item's own options (layer type, PC or custom UA, cache mode, cookies,
     * images, JavaScript). Any other mode forces JavaScript on and overrides the UA only when the
     * item gives one. PC mode is read from config, as it stands after super.ininConfig, rather
     * than from item.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun ininConfig(item: WebConfigItem) {
        super.ininConfig(item)
        if (item.loadMode == 0) {
            if (AppInfo.enableHardwareAccelerated) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
            if (config.enablePcMode) {
                settings.userAgentString =
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36"
            } else {
                // An empty UA gives the normal one, so leaving PC mode restores it
                settings.userAgentString =
                    HttpClientHelper.getUserAgent(item.userAgent)
            }
            // enableLoadCache wins over invisible; with enableLoadCache false, invisible true
            // gives LOAD_NO_CACHE and false gives LOAD_DEFAULT.
            if (item.enableLoadCache) {
                settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            } else {
                if (item.invisible) {
                    settings.cacheMode = WebSettings.LOAD_NO_CACHE
                } else {
                    settings.cacheMode = WebSettings.LOAD_DEFAULT
                }
            }
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(this, item.enableThirdCookie)
            settings.blockNetworkImage = item.enableNoPic
            settings.javaScriptEnabled = item.enableJavascript
        } else {
            settings.javaScriptEnabled = true
            if (!item.userAgent.isNullOrEmpty()) {
                settings.userAgentString =
                    HttpClientHelper.getUserAgent(item.userAgent)
            }
        }
        // Everything from here applies whatever the load mode.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        settings.setSupportMultipleWindows(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.mediaPlaybackRequiresUserGesture = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.allowFileAccess = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        isHorizontalScrollBarEnabled = false
        settings.setGeolocationEnabled(true)
        settings.setNeedInitialFocus(true)
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        settings.setDefaultFixedFontSize(16)
        settings.setDefaultFontSize(16)
        settings.minimumFontSize = 10
        // setTextZoom takes a percentage, so a webTextSize of 100 renders text at normal size and
        // 150 at one and a half times.
        settings.setTextZoom(AppInfo.webTextSize)
        settings.setDefaultTextEncodingName("UTF-8")
        settings.setDatabaseEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setSavePassword(true)
        // The geolocation database and the app cache share one directory, webcache under the app's
        // cache dir.
        val dir = context.cacheDir.absolutePath + "/webcache"
        settings.setGeolocationDatabasePath(dir)
        settings.setAppCachePath(dir)
        settings.allowFileAccess = true
        settings.setAppCacheEnabled(true)
        setScrollbarFadingEnabled(false)
    }

    /**
     * With isTouchBack off, both canGoBack and canGoForward report false whatever history WebView
     * holds.
     */
    override fun canGoBack(): Boolean {
        return if (!config.isTouchBack) {
            false
        } else super.canGoBack()
    }

    override fun canGoForward(): Boolean {
        return if (!config.isTouchBack) {
            false
        } else super.canGoForward()
    }

    /**
     * The view is detached from its parent and loading is stopped before super.destroy, since the
     * platform expects a WebView to be out of the hierarchy when destroyed.
     */
    override fun destroy() {
        val parent = parent
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
        stopLoading()
        settings.javaScriptEnabled = false
        clearHistory()
        clearAnimation()
        removeAllViews()
        super.destroy()
    }

    /**
     * Hands the two-argument WebView call, with an empty result callback, to
     * App.withBrowserActivity; AllowSelectTextMode uses this one-argument form.
     */
    override fun evaluateJavascript(str: String) {
        App.withBrowserActivity {
            evaluateJavascript(str){

            }
        }
    }

    /**
     * Returning true consumes the long press; false lets WebView handle it. Element-debug state
     * consumes every press, and the system menu style passes every press on. Otherwise images,
     * image links, links and other targets get an app menu, while edit text, phone and unknown
     * targets return false.
     */
    fun getLongClickListener(): OnLongClickListener? {
        return OnLongClickListener {
            if (isElementDebugState) {
                return@OnLongClickListener true
            }
            if (config.longClickMenuStyle == WebConfigItem.MENU_STYLE_SYSTEM) {
                return@OnLongClickListener false
            }
            // requestFocusNodeHref fills the message with url, src and title of the touched node
            val msg = Message()
            // The callback returns false, so Handler's own handleMessage also runs after the
            // fields are filled.
            msg.target = Handler(Handler.Callback {
                val data = msg.data
                nLckUrl = data.getString("url")
                nLckSrc = data.getString("src")
                nLckTitle = data.getString("title")
                false
            })
            requestFocusNodeHref(msg)
            // Read synchronously right after the request, unlike the nLck fields, which arrive
            // later.
            val result = hitTestResult
            return@OnLongClickListener when (result?.type) {
                HitTestResult.EDIT_TEXT_TYPE -> {
                    false
                }
                HitTestResult.IMAGE_TYPE -> {
                    showMenu(
                        App.getString(R.string.查看图片),
                        App.getString(R.string.保存图片),
                        App.getString(R.string.识别二维码),
                        "页面图片管理",
                        App.getString(R.string.分享图片),
                        App.getString(R.string.复制图片地址),
                        App.getString(R.string.标记广告),
                        App.getString(R.string.审查元素),
                        App.getString(R.string.页内查询)
                    )
                    true
                }
                HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                    showMenu(
                        App.getString(R.string.新窗口打开),
                        App.getString(R.string.后台打开),
                        App.getString(R.string.复制链接),
                        App.getString(R.string.查看图片),
                        App.getString(R.string.分享图片),
                        App.getString(R.string.保存图片),
                        App.getString(R.string.识别二维码),
                        "页面图片管理",
                        App.getString(R.string.复制图片地址),
                        App.getString(R.string.标记广告),
                        App.getString(R.string.审查元素),
                        App.getString(R.string.页内查询)
                    )
                    true
                }
                HitTestResult.SRC_ANCHOR_TYPE -> {
                    showMenu(
                        App.getString(R.string.新窗口打开),
                        App.getString(R.string.后台打开),
                        App.getString(R.string.自由复制),
                        App.getString(R.string.复制链接),
                        App.getString(R.string.审查元素),
                        App.getString(R.string.页内查询)
                    )
                    true
                }
                HitTestResult.PHONE_TYPE -> {
                    false
                }
                HitTestResult.UNKNOWN_TYPE -> {
                    false
                }
                else -> {
                    showMenu(
                        App.getString(R.string.审查元素),
                        App.getString(R.string.页内查询)
                    )
                    true
                }
            }
        }
    }

    /**
     * Empty string when settings or its user agent is null.
     */
    override fun getUa(): String {
        return settings?.userAgentString?:""
    }

    /**
     * Before WebView reports a URL, this falls back to webData.url, the URL recorded by the load
     * methods below.
     */
    override fun getUrl(): String {
        return super.getUrl()?:webData.url
    }

    /**
     * Reached through onStart before a load starts. Injected interfaces take effect from the next
     * page load, so wiring here covers the load that follows. One WebMxBridge object is exposed
     * under four global names, so page scripts using any of them reach the same instance.
     */
    fun ininSetting(){
        if(isInintSetup){
            return
        }
        isInintSetup= true
        webViewClient = MVueClient(this)
        webChromeClient = MVueChromeClient(this)
        webData.mWebMx = WebMxBridge(this,this)
        addJavascriptInterface(webData.mWebMx!!, "mbrowser")
        addJavascriptInterface(webData.mWebMx!!, "mx_browser_obj")
        addJavascriptInterface(webData.mWebMx!!, "webmx")
        addJavascriptInterface(webData.mWebMx!!, "via")

        ininOnTouchListener(this)
        setOnLongClickListener(getLongClickListener())
        // DownloadListener passes URL, user agent, content disposition, MIME type and length in
        // that order; only a non-null URL starts a download.
        setDownloadListener(DownloadListener { s, s1, s2, s3, l ->
            if (s != null) {
                WebUtils.downloadWithPermission(null,s,s1,s2,s3,l)
                // an almost empty page was only opened for the download, so leave it
                getHtml {
                   if(it.length<30){
                       App.withBrowserActivity(GoBackAction)
                   }
               }
            }
        })
    }

    /**
     * Records the current URL rather than the data; since getUrl falls back to webData.url, with
     * no current page the previous value stays.
     */
    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        webData.url = getUrl()?:""
        onStart()
        super.loadData(data, mimeType, encoding)
    }

    /**
     * A null baseUrl is recorded as an empty string.
     */
    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?,
                                     encoding: String?, historyUrl: String?) {
        webData.url = baseUrl?:""
        onStart()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    /**
     * URLs starting with "javascript" run in the current page, so they change neither webData.url
     * nor history, and skip onStart.
     */
    override fun loadUrl(url: String) {
        if(!url.startsWith("javascript")){
            webData.url = url
            onStart()
        }
        super.loadUrl(url)
    }

    /**
     * Cases in order: a non-empty referer with no post body loads with a Referer header; any post
     * body is sent with postUrl as UTF-8 bytes and the referer is ignored; otherwise a plain load.
     * URLs starting with "javascript" skip all three and go straight to super.loadUrl.
     */
    override fun loadUrl(url: String, referer:String, post:String?) {
        if(!url.startsWith("javascript")){
            webData.url = url
            onStart()
            if(referer.length>0 && post.isNullOrEmpty()){
                val map = HashMap<String, String>()
                map["Referer"] = referer.trim()
                this.loadUrl(url, map);
                return
            }
            if(!post.isNullOrEmpty()){
                val u = post.toByteArray()
                this.postUrl(url,u)
                return
            }
        }
        super.loadUrl(url)
    }

    /**
     * Example: a load starts at t, the state is not complete and the hide string is non-empty; a
     * frame at t+500 ms is skipped, while one at t+800 ms is drawn. A startLoadTime of 0 never
     * holds drawing.
     */
    override fun onDraw(canvas: Canvas) {
        // hold back drawing briefly while elements are still being hidden
        if(webData.startLoadTime!=0L&&webData.state!=State.complete
            &&webData.hideElementStr.length>0){
            if(System.currentTimeMillis()-webData.startLoadTime<800){
                return
            }
        }
        super.onDraw(canvas)
    }

    /**
     * destroy also calls removeAllViews and detaches from the parent, after the removal here.
     */
    override fun onKill() {
        super.onKill()
        removeAllViews()
        destroy()
    }

    override fun onLoadComplete() {
        super.onLoadComplete()
        // Requests a fresh frame once loading completes, so a frame skipped by onDraw's hold is
        // drawn.
        postInvalidate()
    }

    /**
     * clampedY with scrollY 0 means the top edge was hit, which calls scrollToTop; any other
     * overscroll reports scroll(0f, 0f). With touch back on, the callback gets false when clamped
     * horizontally at a side edge and true otherwise.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        isScroll = true
        if(clampedY&&scrollY==0){
            nEventListener?.scrollToTop()
        }else{
            nEventListener?.scroll(0f,0f)
        }
        if (config.isTouchBack) {
            nRequestDisallowInterceptTouchEventListener?.invoke(!clampedX)
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    /**
     * pauseTimers pauses timers for every WebView in the process; onResume undoes it in reverse
     * order, calling super before resumeTimers.
     */
    override fun onPause() {
        webData.onPause()
        pauseTimers()
        super.onPause()
    }

    override fun onResume() {
        webData.onResume()
        super.onResume()
        resumeTimers()
    }

    /**
     * Runs before each non-javascript load and each reload. The first call wires clients and the
     * bridge. Every call clears the in-memory cache (false keeps disk files) and the history, so
     * back history restarts at each such load. Exceptions are printed and swallowed so the load
     * still proceeds.
     */
    override fun onStart() {
        super.onStart()
        try {
            ininSetting()
            clearCache(false)
            clearHistory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun reload() {
        onStart()
        super.reload()
    }

    /**
     * Both overloads keep the mode in nSelectTextAction and, in the app menu style, let WebUtils
     * fill it for the current hit type; the mode is returned even when null.
     */
    override fun startActionMode(callback: ActionMode.Callback?): ActionMode? {
        nSelectTextAction = super.startActionMode(callback)
        if (config.longClickMenuStyle == WebConfigItem.MENU_STYLE_APP) {
            val hitTestResult = getHitTestResult()
            WebUtils.populateSelectionMenu(this@MWebKt,nSelectTextAction,hitTestResult.type)
        }
        return nSelectTextAction
    }

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        nSelectTextAction = super.startActionMode(callback,type)
        if (config.longClickMenuStyle == WebConfigItem.MENU_STYLE_APP) {
            val hitTestResult = getHitTestResult()
            WebUtils.populateSelectionMenu(this@MWebKt,nSelectTextAction,hitTestResult.type)
        }
        return nSelectTextAction
    }

    /**
     * The reload runs onStart again, which clears history before reloading with the new image
     * setting.
     */
    override fun setNoPicMode(z:Boolean){
        config.enableNoPic = z
        settings.blockNetworkImage = z
        reload()
    }

    /**
     * Only the live setting changes and config is left as is, so the next ininConfig sets the UA
     * from its item again.
     */
    override fun setUa(t:String){
        settings?.userAgentString = t
        reload()
    }

}

/*
 * Builds a page around one web view, chosen once in onCreateView. The inner Listener gets the web
 * view's events and copies address, title, progress and colors into the Page fields, calling
 * onRefreshPage after each change. Links the page opens go to Manager.openWithReferer. Settings
 * come from applyConfig, which reloads the WebConfigItem for the current url and can override its
 * load mode. After onDestroyView kills the web view and sets mWeb to null, every call that goes
 * through mWeb is skipped.
 */
package cn.wellalix.page.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.tips.TipsView
import app.webview.elemdebug.ElemDebugCodeView
import app.webview.elemdebug.WebElemDebugger
import app.webview.elemdebug.listener.WebEventListener
import cn.nr19.mbrowser.view.main.pageview.web.ElemSelectListener
import cn.nr19.mbrowser.view.main.pageview.web.ThirdViewUrl
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.item.ScriptItem
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.page.Page
import cn.wellalix.page.StateBarView
import cn.wellalix.page.web.c.WebConfigItem
import cn.wellalix.utils.Manager
import com.blankj.utilcode.util.GsonUtils
import ibuger.jizz.R
import org.litepal.LitePal

/**
 * A web page: the system web view (MWebKt) or the X5 one (XWebKt) under a status bar, with pull to
 * refresh, find in page and the element inspector. Links the page opens become new pages of the window.
 */
class WebPage : Page() {
    var url = ""
    var mWeb: WebKt? = null
    lateinit var mRoot: RelativeLayout
    var mSwipe: SwipeRefreshLayout? = null
    var mFrame: FrameLayout? = null
    var mTextSearceView: View? = null
    var mElementDebugCodeView: ElemDebugCodeView? = null
    private var initViewCompleteListener: (() -> Unit)? = null

    companion object {
        /** type is the load mode of WebConfigItem: 0 normal, 1 private (no trace). */
        fun newItem(url: String, referer: String, type: Int, keyword: String): WebPage = WebPage().also {
            it.arguments = Bundle().apply {
                putString("url", url)
                putString("referer", referer)
                putInt("type", type)
                putString("keyword", keyword)
            }
        }

        /** A page on the X5 core whatever the kernel setting. */
        fun newItemX5(url: String): WebPage = newItem(url, "", 0, "").also { it.arguments!!.putBoolean("x5", true) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments ?: Bundle()
        // Stays empty when no url argument is given. Listener updates it from the web view on each
        // progress and finish event.
        url = args.getString("url") ?: ""
        PAGE_URL = url
        PAGE_KEYWORD = args.getString("keyword") ?: ""
        mRoot = inflater.inflate(R.layout.page_web, container, false) as RelativeLayout
        // Inserted at index 0, so the status bar comes before the layout's own children in drawing
        // order.
        mRoot.addView(StateBarView(ctx).apply { id = R.id.statebar }, 0)
        val swipe: SwipeRefreshLayout = mRoot.findViewById(R.id.swipe)!!
        val frame: FrameLayout = mRoot.findViewById(R.id.frameWebview)!!
        mSwipe = swipe
        mFrame = frame
        // The x5 flag alone gives XWebKt. Without it, webviewCore 1 with webviewReady false still
        // gives MWebKt.
        val web: WebKt = if (args.getBoolean("x5") || (AppInfo.webviewCore == 1 && AppInfo.webviewReady))
            XWebKt(ctx, Listener(), PAGE_SIGN) else MWebKt(ctx, Listener(), PAGE_SIGN)
        mWeb = web
        frame.addView(web as View, FrameLayout.LayoutParams(-1, -1))
        // Passes the web view's touch interception requests on to the page's slide-state listener,
        // when one is set.
        web.nRequestDisallowInterceptTouchEventListener = { getTouchSlideStateListener()?.invoke(it) }
        // Pull to refresh starts as the config allows. Any scroll turns it off, and scrollToTop
        // sets it back from the config.
        swipe.isEnabled = applyConfig(web).enableSwipeRefresh
        swipe.setOnRefreshListener { web.reload() }
        // The referer argument is passed as an empty string when absent.
        web.loadUrl(url, args.getString("referer") ?: "", null)
        return mRoot
    }

    /** Runs once, when the page has drawn enough to be shown (the window keeps it behind until then). */
    fun setInitViewCompleteListener(listener: () -> Unit) {
        initViewCompleteListener = listener
    }

    private fun initViewComplete() {
        val listener = initViewCompleteListener ?: return
        // Cleared before the call, so a later progress or finish event finds null and returns.
        initViewCompleteListener = null
        listener()
    }

    fun canGoBack(): Boolean = mWeb?.canGoBack() ?: false

    fun goBack() {
        mWeb?.goBack()
    }

    fun canGoForward(): Boolean = mWeb?.canGoForward() ?: false

    fun goForward() {
        mWeb?.goForward()
    }

    /** Runs a user script in the page now. */
    fun putScript(script: ScriptItem) {
        // The script's completion callback does nothing.
        mWeb?.let { WebUtils.putScript(it, script) {} }
    }

    /** Opens (or closes) the element inspector: tapping the page selects an element, the panel shows its code. */
    fun openElementDebugMode(on: Boolean) {
        val web = mWeb ?: return
        if (!on) {
            WebUtils.removeElementDebugView(this)
            return
        }
        // While a panel is open, a second request adds nothing.
        if (mElementDebugCodeView != null) return
        // When the web view cannot enter inspector mode, no panel or select listener is set.
        if (!web.ininElementDebugMode()) return
        val panel = ElemDebugCodeView(ctx, WebElemDebugger(web, this))
        mElementDebugCodeView = panel
        web.nElementSelectCallbackListener = ElemSelectListener(this)
        val params = RelativeLayout.LayoutParams(-1, -2)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        mRoot.addView(panel, params)
    }

    /** "url" the address, "logcat" the resource log as JSON; "code" (the html) comes through the callback. */
    override fun getPageContent(key: String): String? = when (key) {
        "url" -> mWeb?.getUrl() ?: url
        "logcat" -> mWeb?.webData?.resList?.let { synchronized(it) { GsonUtils.toJson(it) } }
        else -> super.getPageContent(key)
    }

    /**
     * Only "code" with a live web view is answered from the page html. Other keys, and "code"
     * after the view is gone, go to the Page default.
     */
    override fun getPageContent(key: String, callback: (String) -> Unit) {
        val web = mWeb
        if (key == "code" && web != null) web.getHtml(callback) else super.getPageContent(key, callback)
    }

    /** Applies the settings and the site's settings to the web view (again when they may have changed). */
    private fun applyConfig(web: WebKt): WebConfigItem {
        val config = web.config.reloadConfig(url)
        // Type 0 keeps the site's own load mode. Any other value, such as 1 for private, replaces
        // it.
        val type = arguments?.getInt("type") ?: 0
        if (type != 0) config.setLoadMode(type)
        web.ininConfig(config)
        return config
    }

    override fun onReload() {
        val web = mWeb ?: return
        // Settings are read again for the current url before reloading, so the reload uses them.
        applyConfig(web)
        web.reload()
    }

    override fun onBack(): Boolean {
        // While a panel is recorded, back removes it and is reported as handled. Otherwise false
        // lets the caller handle back.
        if (mElementDebugCodeView != null) {
            WebUtils.removeElementDebugView(this)
            return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        mWeb?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWeb?.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onKill runs before the reference is dropped, so the web view and its load data stop
        // first.
        mWeb?.onKill()
        mWeb = null
    }

    /** A visited page goes into the history, except in private mode. */
    private fun recordHistory(u: String, title: String) {
        // Skipped in no-record mode, for an invisible config, and for any address that does not
        // start with http.
        if (AppInfo.noRecordMode || mWeb?.config?.invisible == true || !u.startsWith("http")) return
        App.runInBackground {
            // Runs in the background: the older row with the same address is deleted first, so the
            // new type 2 row is the only one for it and holds the latest title.
            LitePal.deleteAll(HistorySql::class.java, "type=2 and url=?", u)
            HistorySql().apply {
                type = 2
                url = u
                value = title
            }.save()
        }
    }

    private inner class Listener : WebEventListener() {
        override fun onStart() {
            // A new load resets progress to 0, so the bar starts over.
            PAGE_PROGRESS = 0
            onRefreshPage()
        }

        override fun onProgressChanged(view: View?, progress: Int) {
            val web = mWeb ?: return
            PAGE_PROGRESS = progress
            url = web.getUrl()
            PAGE_URL = url
            // A null or empty title keeps the previous page name.
            web.getTitle()?.let { if (it.isNotEmpty()) PAGE_NAME = it }
            if (progress >= 100) mSwipe?.isRefreshing = false
            // Example: at progress 85 the page is reported as ready, but the refresh spinner keeps
            // turning until progress reaches 100 or the load finishes.
            if (progress >= 80) initViewComplete()
            onRefreshPage()
        }

        override fun onFinished(view: View?, url: String?) {
            val web = mWeb ?: return
            this@WebPage.url = web.getUrl()
            PAGE_URL = this@WebPage.url
            // With no title, the address stands as the name.
            PAGE_NAME = web.getTitle()?.ifEmpty { null } ?: PAGE_URL
            mSwipe?.isRefreshing = false
            initViewComplete()
            onRefreshPage()
            recordHistory(PAGE_URL, PAGE_NAME)
        }

        override fun onNewUrl(view: View?, url: String, referer: String): Boolean {
            // Every link is handed on with its referer and reported as handled.
            Manager.openWithReferer(url, referer)
            return true
        }

        /** Asks first: a tips bar over the page whose open button hands the address on; cancel or its countdown closes it. */
        override fun onOpenThireApp(url: String) {
            // A bar already shown under the same id is closed through its listener first.
            mRoot.findViewById<TipsView>(R.id.openappTipsView)?.listener?.close()
            val tips = TipsView(ctx).apply { id = R.id.openappTipsView }
            tips.listener = object : TipsView.TipsListener {
                override fun onClick(type: Int, b: Boolean) {
                    // The bar is removed before the address goes to ThirdViewUrl on the browser
                    // activity.
                    close()
                    App.withBrowserActivity { ThirdViewUrl(url).invoke(it) }
                }

                override fun close() {
                    // The countdown is reset before the bar leaves the layout.
                    tips.timer.reset()
                    mRoot.removeView(tips)
                }
            }
            mRoot.addView(tips, RelativeLayout.LayoutParams(-1, -2).apply { addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) })
        }

        override fun scroll(dx: Float, dy: Float) {
            mSwipe?.isEnabled = false
        }

        override fun scrollToTop() {
            mSwipe?.isEnabled = mWeb?.config?.enableSwipeRefresh ?: false
        }

        override fun colorChanged(which: Int, color: Int) {
            // A which of 0 sets the header color, and any other value sets the bottom color.
            if (which == 0) PAGE_COLOR_HEADER = color else PAGE_COLOR_BOTTOM = color
            onRefreshPage()
        }

        override fun openElementDebugMode(on: Boolean) {
            this@WebPage.openElementDebugMode(on)
        }
    }
}

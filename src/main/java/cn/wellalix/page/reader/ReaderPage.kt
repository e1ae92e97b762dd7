/*
 * Shows a source page's text in a reader WebView. The WebView loads a local HTML template, using
 * the source page's URL as base. Once loading is nearly done, loadData pulls the paragraph text
 * out of that page's HTML and calls upContent() in the template's script. The script reaches the
 * text, plus same-host fetches, through the JsBridge object. onCreateView's finally block sets
 * sourceHost, which the fetch methods check, and the loaded flag limits extraction to once per
 * reload.
 */
package cn.wellalix.page.reader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.RelativeLayout
import android.widget.TextView
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.page.Page
import cn.wellalix.page.StateBarView
import cn.wellalix.page.web.MWebKt
import cn.wellalix.utils.Manager
import common.util.AppUtils2
import ibuger.jizz.R
import app.url.parse.TextResources
import app.webview.elemdebug.listener.WebEventListener
import com.zhy.http.okhttp.request.GetRequest
import com.zhy.http.okhttp.request.RequestCall
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Entities

class ReaderPage : Page() {

    lateinit var web: MWebKt
    lateinit var stateBarView: StateBarView
    /**
     * Escaped paragraph HTML built by loadData and handed to the script by JsBridge.getContent; it
     * stays empty until extraction finishes.
     */
    var content = ""
    /**
     * Both onProgressChanged at 100 and onFinished above 50 can call loadData, so this flag turns
     * later calls into a plain upContent() refresh.
     */
    var loaded = false
    /** The host of the source page (the reader page's base); the bridge fetches from it alone. */
    var sourceHost: String? = null

    fun loadData() {
        if (loaded) {
            web.evaluateJavascript("upContent()")
            return
        }
        loaded = true
        // With no pageSign or no matching page, content stays empty but loaded is already true, so
        // only onReload lets extraction run again.
        arguments!!.getString("pageSign")?.let {
            val window = App.currentActivity!!.currentWindow
            window?.findPageBySign(it)?.apply {
                getPageContent("code") { code ->
                    var doc = Jsoup.parse(code).body()
                    doc?.apply {
                        // Selectors are tried in order and the first match wins; a page with no
                        // #content or div.content but with an article element uses the article.
                        val targets = arrayListOf("#content", "div.content", "article", ".main-read-container", "div.wrap")
                        var target: Element? = null
                        targets.forEachIndexed { index, item ->
                            if (target == null && index < targets.size && !AppUtils2.isBlank(item)) {
                                target = selectFirst(targets[index])
                            }
                        }
                        // If no selector matches, the whole body is used.
                        val el = target ?: this
                        var content = ""
                        // Only p text is kept, entity-escaped so that source text like a<b shows
                        // as text ("<p>a&lt;b</p>") rather than becoming markup.
                        el.select("p").forEach {
                            content += "<p>${Entities.escape(it.text())}</p>"
                        }
                        this@ReaderPage.content = content
                        // The content callback may run off the UI thread, and WebView calls belong
                        // on it, so the script call is posted there.
                        App.runOnUiAsync {
                            web.evaluateJavascript("upContent()")
                        }
                    }
                }
            }
        }
    }

    @JavascriptInterface
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return try {
            val mainLayout = RelativeLayout(inflater.context).apply {
                setBackgroundColor(App.getColor(R.color.back))
            }
            web = MWebKt(inflater.context, object : WebEventListener() {
                override fun onProgressChanged(view: View?, progress: Int) {
                    if (progress == 100) {
                        loadData()
                    }
                    PAGE_PROGRESS = progress
                    onRefreshPage()
                }

                override fun onFinished(view: View?, url: String?) {
                    if (PAGE_PROGRESS > 50) {
                        loadData()
                    }
                }

                // Every link the reader opens is handed to Manager with its referer instead of
                // being loaded in this WebView.
                override fun onNewUrl(view: View?, url: String, referer: String): Boolean {
                    Manager.openWithReferer(url, referer)
                    return true
                }
            }).apply {
                // Page script reaches JsBridge under the name "reader".
                addJavascriptInterface(JsBridge(), "reader")
                setBackgroundResource(R.color.back)
                nRequestDisallowInterceptTouchEventListener = getTouchSlideStateListener()
                config.apply {
                    enableJavascript = true
                    enableScript = false
                    enableAdblock = false
                    enableThirdAppOpen = false
                }
                ininConfig(config)
            }
            stateBarView = StateBarView(ctx).apply {
                id = R.id.statebar
                setBackgroundColor(App.getColor(R.color.back))
            }
            mainLayout.addView(stateBarView)

            mainLayout.addView(web)
            (web.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.statebar)
            mainLayout
        } catch (ex: Exception) {
            // If building fails, web may be uninitialized, which is why the finally block and
            // onDestroyView check isInitialized.
            View.inflate(inflater.context, R.layout.page_error, null) as TextView
        } finally {
            // Load the reader template, using the source page's URL as base
            val url = arguments?.getString("pageSign")
            // The template comes from the app files directory first, then the bundled asset, then
            // an empty string.
            val layout = TextResources.readText(AppInfo.filesPath, "reader/index.html") ?: TextResources.readAsset(ctx, "reader/index.html") ?: ""
            var replaceLayout = ""
            // With a blank pageSign nothing is loaded and sourceHost stays null, so every bridge
            // fetch returns null.
            if (!AppUtils2.isBlank(url)) {
                val baseUrl = try {
                    App.currentActivity!!.currentWindow?.findPageBySign(url!!)?.getPageContent("url")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    null
                } ?: "http://www.home.example"

                // Both template placeholders are replaced with empty text.
                replaceLayout = layout.replace("##head##", "").replace("##body##", "")
                // Only the host of the base URL is kept; scheme, port and path play no part in
                // later checks.
                sourceHost = android.net.Uri.parse(baseUrl).host
                if (::web.isInitialized) web.loadDataWithBaseURL(baseUrl, replaceLayout, "text/html", "UTF-8", null)
            }
            onRefreshPage()
        }
    }

    override fun onReload() {
        super.onReload()
        // Clearing the flag makes loadData extract the source page again instead of only
        // refreshing.
        loaded = false
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (::web.isInitialized) web.onKill()
    }

    inner class JsBridge {

        /**
         * Only hosts are compared; a URL that parses without a host, such as a relative path,
         * never matches.
         */
        private fun sameHost(url: String) = android.net.Uri.parse(url).host.let { it != null && it == sourceHost }

        @JavascriptInterface
        fun get0(url: String?): String? {
            return if (url != null && sameHost(url)) {
                try {
                    // Fetches with Jsoup, a 10 second timeout and any content type; the parsed
                    // document is returned as re-serialized HTML, and any failure gives null.
                    val conn = Jsoup.connect(url).timeout(10000) ?: return null
                    return try {
                        conn.ignoreContentType(true)
                        conn.get().html()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        null
                    }
                } catch (ex: Exception) {
                    null
                }
            } else null
        }

        @JavascriptInterface
        fun get1(url: String?): String? {
            // Sends a GET with a browser-like Accept header and the WebView's user agent, with a
            // 15 second read timeout, and returns the raw body text. A missing body is thrown so
            // that it, like any other failure, ends as null.
            return if (url == null || !sameHost(url)) null else try {
                val headers = mutableMapOf<String, String>()
                headers["Accept"] =
                    "text/html, application/xhtml+xml, application/xml; q=0.9, */*; q=0.8"
                headers["User-Agent"] = AppInfo.webviewUserAgent
                val builder = GetRequest(url, null, null, headers, 0)
                val result = RequestCall(builder).apply {
                    readTimeOut(15 * 1000L)
                    buildCall(null)
                }
                val t = result.call.execute().body
                if (t != null) {
                    t.string()
                } else {
                    throw NullPointerException()
                }
            } catch (ex: Exception) {
                null
            }
        }

        @JavascriptInterface
        fun goPrev() {

        }

        @JavascriptInterface
        fun goNext() {

        }

        @JavascriptInterface
        fun getContent(): String {
            return content
        }

        @JavascriptInterface
        fun getVar(varSign: String): String? {
            return ""
        }

    }

}

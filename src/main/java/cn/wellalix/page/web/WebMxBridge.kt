package cn.wellalix.page.web

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.webkit.JavascriptInterface
import app.ui.data.rule.AdBlockRules
import app.url.parse.KeyboardUtils
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.utils.FloatPlayerUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.WidgetUtils

/**
 * The object the page scripts reach as window.mbrowser (also mx_browser_obj, webmx and via). Calls
 * arrive on the web view's own thread and are passed to the UI thread.
 */
class WebMxBridge(val web: WebKt, val view: View) {

    /** The page's html, asked for by WebKt.getHtml. */
    @JavascriptInterface
    fun htmlCallback(html: String?) {
        val listener = web.getHtmlListener ?: return
        web.getHtmlListener = null
        App.runOnUiAsync { listener(html ?: "") }
    }

    /** The selectors of the element-hiding rules for this page, joined by commas. */
    @JavascriptInterface
    fun getAdblockElement(): String = web.webData.hideElementStr

    /** The injected state script reports document.readyState, so it is known to be in the page. */
    @JavascriptInterface
    fun readyState(state: String?) {
        web.webData.isPutMxScript = true
    }

    /** The hiding rules that matched elements, joined by "，": they count as blocked ads. */
    @JavascriptInterface
    fun onHideElementRules(rules: String?) {
        if (rules.isNullOrEmpty()) return
        web.webData.hideCompleteElementRuleListString = rules
        App.runOnUiAsync { web.upAdSize() }
    }

    /** The element inspector's result: code 0 the selected element's html, 1 its parent's. */
    @JavascriptInterface
    fun onElementSelect(code: Int, result: String?) {
        App.runOnUiAsync { web.nElementSelectCallbackListener?.select(code, result ?: "") }
    }

    /** The inspector's AD button hid the selected element: a rule keeps it hidden on this site. */
    @JavascriptInterface
    fun addHideRule(selector: String?) {
        val host = android.net.Uri.parse(web.webData.url).host
        if (selector.isNullOrEmpty() || host.isNullOrEmpty()) return
        AdBlockRules.addRule("$host##$selector")
        App.showToast("已标记广告")
    }

    /** A page video started: with the floating player on, it plays there instead. */
    @JavascriptInterface
    fun videoPlayStart(src: String?) {
        if (!AppInfo.enableVideoFloat || src.isNullOrEmpty() || src.startsWith("blob:")) return
        App.runOnUiAsync {
            web.parserMedia()
            FloatPlayerUtils.play(web.getTitle() ?: src, src, hashMapOf("referer" to web.webData.url))
        }
    }

    @JavascriptInterface
    fun videoPlayPause(src: String?) {
    }

    /** The clipboard's text, pasted into the page by the selection menu. */
    @JavascriptInterface
    fun getCopyContent(): String {
        val cm = App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = cm.primaryClip ?: return ""
        return if (clip.itemCount > 0) clip.getItemAt(0).coerceToText(App.context)?.toString() ?: "" else ""
    }

    /** The selected text for the selection menu: 1 copy, 2 translate, 3 search, 4 pasted. */
    @JavascriptInterface
    fun longTextCallBack(type: Int, text: String?) {
        App.runOnUiAsync {
            web.closeCopyAction()
            if (text.isNullOrEmpty()) return@runOnUiAsync
            when (type) {
                1 -> {
                    KeyboardUtils.copyText(App.context, text)
                    App.showToast("已复制")
                }
                2 -> WidgetUtils.fanyi(text)
                3 -> Manager.searchEngine(text, false)
            }
        }
    }

    /** copytext.js made the page selectable: a long touch now selects text with the system menu. */
    @JavascriptInterface
    fun startSelectText() {
        App.runOnUiAsync {
            if (web is MWebKt) {
                web.setOnLongClickListener(null)
                web.post(AllowSelectTextMode(web))
            }
        }
    }
}

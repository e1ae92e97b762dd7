package app.webview.elemdebug.listener

import android.view.View
import cn.wellalix.page.web.c.WebResItem

/**
 * Events of one web view, passed to the page that holds it. Every hook does nothing by default; a
 * link the host does not take (onNewUrl false) loads in the same view.
 */
open class WebEventListener {
    open fun onStart() {}
    open fun onProgressChanged(view: View?, progress: Int) {}
    open fun onFinished(view: View?, url: String?) {}
    open fun onNewUrl(view: View?, url: String, referer: String): Boolean = false
    open fun onOpenThireApp(url: String) {}
    open fun scroll(dx: Float, dy: Float) {}
    open fun scrollToTop() {}
    open fun colorChanged(which: Int, color: Int) {}
    open fun onLoadRes(item: WebResItem, headers: Map<String, String>?) {}
    open fun onInterceptAdSizeChange(count: Int) {}
    open fun openElementDebugMode(on: Boolean) {}
}

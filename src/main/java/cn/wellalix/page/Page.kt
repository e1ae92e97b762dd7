package cn.wellalix.page

import android.content.Context
import android.graphics.Color
import androidx.fragment.app.Fragment
import cn.wellalix.config.App
import cn.wellalix.utils.PageChangeCheck
import cn.wellalix.utils.addWebBookmark
import java.util.UUID

/**
 * The base of every page a window holds: its address, title, sign (how other pages find it),
 * load progress and the colours it asks of the bars. Subclasses answer reload, back and signs.
 */
open class Page : Fragment() {
    var PAGE_URL = ""
    var PAGE_NAME = ""
    var PAGE_SIGN = UUID.randomUUID().toString()
    var PAGE_KEYWORD = ""
    var PAGE_PROGRESS = 0
    // Whether an edge swipe may move back and forward in the window
    var PAGE_TOUCHBACK = true
    // Colours of the status bar and the bottom bar the page asks for; transparent for the theme's
    var PAGE_COLOR_HEADER = Color.TRANSPARENT
    var PAGE_COLOR_BOTTOM = Color.TRANSPARENT

    val ctx: Context get() = requireContext()

    private var slideStateListener: ((Boolean) -> Unit)? = null

    /** The window's listener: true while the page handles a drag itself and the pager must not. */
    fun setTouchSlideStateListener(listener: ((Boolean) -> Unit)?) {
        slideStateListener = listener
    }

    fun getTouchSlideStateListener(): ((Boolean) -> Unit)? = slideStateListener

    /** Tells the host that the title, address, progress or colours changed. */
    fun onRefreshPage() {
        App.withBrowserActivity(PageChangeCheck(this))
    }

    open fun onReload() {}

    /** Returns true when the page used the back key itself. */
    open fun onBack(): Boolean = false

    /** A sign from a navigation event (RunEventAction) or another page. */
    open fun sendSign(sign: String) {}

    /** A named piece of the page's content ("url", "code", "logcat"...), or null. */
    open fun getPageContent(key: String): String? = if (key == "url") PAGE_URL else null

    /** The same, for content that is only ready later. */
    open fun getPageContent(key: String, callback: (String) -> Unit) {
        getPageContent(key)?.let(callback)
    }

    /** Opens the add-bookmark dialog for this page. */
    open fun addBookmark() {
        addWebBookmark(PAGE_NAME, PAGE_URL) {}
    }
}

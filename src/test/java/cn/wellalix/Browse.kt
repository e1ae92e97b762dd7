package cn.wellalix

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import cn.wellalix.page.web.WebPage
import cn.wellalix.page.web.XWebKt
import app.url.parse.pager.TipsListPage
import cn.wellalix.dialog.DiaMenu
import cn.wellalix.utils.NavUtils
import cn.wellalix.widget.listview.ListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import cn.wellalix.activity.BrowserActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import common.util.AppUtils2

/* What the job tests share: start the browser as its users do, and run its main looper. */

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done] holds (threads post their results to it); fails after ten seconds. */
fun waitFor(what: String = "the page", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
        idle()
    }
}

/** Starts BrowserActivity from the launcher, the consent given unless [consent] is false. */
fun startBrowser(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                 consent: Boolean = true): BrowserActivity {
    if (consent) AppUtils2.putBoolean("firstOpen", false)
    val activity = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
    idle()
    return activity
}

/** The first view of type [T] in the tree under [view]. */
inline fun <reified T : View> find(view: View): T? = find(view, T::class.java)

fun <T : View> find(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
    else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

/** A request as the web engine hands it to the page's client. */
fun webRequest(url: String, mainFrame: Boolean = false, gesture: Boolean = false, redirect: Boolean = false) =
    object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = redirect
        override fun hasGesture() = gesture
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

/** Opens the main menu from the bottom bar and taps the entry named. */
fun tapMenu(activity: BrowserActivity, name: Int) {
    NavUtils.open(4)
    idle()
    val menu = activity.supportFragmentManager.findFragmentByTag("menu") as DiaMenu
    val lists = { menu.adapter.pages.map { (it as TipsListPage).view as ListView } }
    val has = { l: ListView -> (0 until l.count).indexOfFirst { l.getItem(it)!!.name == activity.getString(name) } }
    waitFor("the menu") { lists().any { has(it) >= 0 } }
    val list = lists().first { has(it) >= 0 }
    @Suppress("UNCHECKED_CAST")
    list.nAdapter!!.onItemClickListener!!.onItemClick(list.nAdapter as BaseQuickAdapter<Any, BaseViewHolder>, View(activity), has(list))
    idle()
}

/** Opens the address as a new page on the system web view (MWebKt) or on X5 ([x5]; without its core X5 runs on a
 *  system web view), and returns the system web view the engine calls. */
fun openOn(activity: BrowserActivity, x5: Boolean, url: String): WebView {
    activity.addPage(if (x5) WebPage.newItemX5(url) else WebPage.newItem(url, "", 0, ""))
    idle()
    val web = (activity.getCurrentPage() as WebPage).mWeb
    return (web as? XWebKt)?.view as? WebView ?: web as WebView
}

/*
 * Exercises the browser's windows and their page stacks through Manager, handleBack and the window
 * list dialog. Manager.open adds a page to the current window's pager. The tests let the main
 * looper run for a second afterwards so the page is in place before back or forward is used.
 * openList opens the window list from the first bottom-bar button and returns its list view, which
 * has one row per window.
 */
package cn.wellalix.dialog

import cn.wellalix.idle
import app.browser.widget.vp.VpAdapter
import cn.wellalix.startBrowser
import android.os.Looper
import android.view.ViewGroup
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.frame.nav.NavView
import cn.wellalix.page.web.WebPage
import cn.wellalix.utils.Manager
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Windows and the page stack (J7): back/forward within a window, the window list's new and close. */
@RunWith(RobolectricTestRunner::class)
class DiaWindowTest {

    private fun openList(activity: BrowserActivity): ViewGroup {
        // The first bottom-bar child opens the dialog tagged window.
        activity.findViewById<NavView>(R.id.browser_nav).getChildAt(0).performClick()
        idle()
        val dia = activity.supportFragmentManager.findFragmentByTag("window") as DiaWindow
        return dia.requireView().findViewById(R.id.listWindow)
    }

    @Test
    fun backAndForwardWalkTheWindowsPages() {
        val activity = startBrowser()
        Manager.open("https://example.com/a")
        // idleFor advances the looper clock by a second, which runs delayed work that a plain idle
        // would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        activity.handleBack()
        idle()
        assertEquals("m:home", activity.getCurrentPage()!!.PAGE_URL)
        activity.getCurrentWindow()!!.goForward()
        idle()
        assertTrue(activity.getCurrentPage() is WebPage)
        // Back and forward moved between pages of the same window, so the count stays 1.
        assertEquals(1, activity.getPageCount())
    }

    @Test
    fun openingAPageAfterGoingBackDropsThePagesAhead() {
        val activity = startBrowser()
        val settle = { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) }
        listOf("https://a.example/1", "https://b.example/2").forEach { Manager.open(it); settle() }
        // Two backs from the second web page lead to m:home; the page opened next replaces both
        // pages that were ahead of it in the pager.
        repeat(2) { activity.handleBack(); idle() }
        Manager.open("https://c.example/3")
        settle()
        val pages = (activity.getCurrentWindow()!!.mVp.adapter as VpAdapter).pages
        assertEquals(listOf("m:home", "https://c.example/3"), pages.map { it.PAGE_URL })
        activity.handleBack()
        idle()
        assertEquals("m:home", activity.getCurrentPage()!!.PAGE_URL)
        // Back while a new page still waits in the background cancels its showing alone; the window stays.
        val window = activity.getCurrentWindow()
        Manager.open("https://d.example/4")
        activity.handleBack()
        idle()
        assertEquals(window, activity.getCurrentWindow())
        assertEquals("m:home", activity.getCurrentPage()!!.PAGE_URL)
    }

    @Test
    fun windowListOpensAndClosesWindows() {
        val activity = startBrowser()
        // rootView reaches the dialog's add button, which sits outside the list.
        openList(activity).rootView.findViewById<android.view.View>(R.id.btnAdd).performClick()
        idle()
        assertEquals(2, activity.getPageCount())
        val list = openList(activity)
        assertEquals(2, list.childCount)
        // Closing the first row's window drops both the count and the rows to one; the same list
        // view is checked again, not reopened.
        list.getChildAt(0).findViewById<android.view.View>(R.id.btnClose).performClick()
        idle()
        assertEquals(1, activity.getPageCount())
        assertEquals(1, list.childCount)
    }

    @Test
    fun aLinkOpenedInTheBackgroundLoadsInItsHiddenWindow() {
        val activity = startBrowser()
        // With true as the last argument the current page stays m:home, while the second window's
        // WebView still receives the address.
        Manager.openInNewWindow("https://example.com/b", "", true)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals("m:home", activity.getCurrentPage()!!.PAGE_URL)
        val page = activity.frame!!.windows[1].getCurrentPage() as WebPage
        assertEquals("https://example.com/b", shadowOf(page.mWeb as android.webkit.WebView).lastLoadedUrl)
        // The hidden window's row in the list shows the address as its name.
        val row = openList(activity).getChildAt(1).findViewById<android.widget.TextView>(R.id.ttName)
        assertEquals("https://example.com/b", row.text.toString())
    }
}

/*
 * Checks that finished web pages land in the LitePal history table and that m:history lists them.
 * Robolectric's web view loads nothing, so visit calls the web view client's onPageFinished
 * itself, as the engine would. Saving is asynchronous, so the test waits on the row count before
 * checking it. The same activity then visits a page in privacy mode, and the count must stay where
 * it was.
 */
package cn.wellalix.page.web

import cn.wellalix.idle
import cn.wellalix.startBrowser
import cn.wellalix.waitFor
import android.webkit.WebView
import android.widget.FrameLayout
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.frame.vue.VueHistory
import cn.wellalix.page.local.LocalPage
import cn.wellalix.utils.Manager
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** History (J28): a finished web page is recorded, except in privacy mode, and m:history lists it. */
@RunWith(RobolectricTestRunner::class)
class WebPageHistoryTest {

    /** Opens [url] and lets the web view report the page finished, as the engine does. */
    private fun visit(activity: BrowserActivity, url: String) {
        Manager.open(url)
        idle()
        // The page's web view is the first child of its frameWebview container; that instance is
        // the one whose client the engine would call.
        val web = activity.getCurrentPage()!!.view!!.findViewById<FrameLayout>(R.id.frameWebview).getChildAt(0) as WebView
        shadowOf(web).webViewClient.onPageFinished(web, url)
        idle()
    }

    @Test
    fun visitedPagesAreRecordedAndListed() {
        val activity = startBrowser()
        visit(activity, "https://example.com/seen")
        // History rows are saved off the test's path, so the count is polled until the one visit
        // is stored.
        waitFor { LitePal.count(HistorySql::class.java) == 1 }
        assertEquals("https://example.com/seen", LitePal.findAll(HistorySql::class.java)[0].url)

        Manager.open("m:history")
        idle()
        val history = (activity.getCurrentPage() as LocalPage).pageView as VueHistory
        waitFor { history.rows.isNotEmpty() }
        // Each listed row carries the visited address in msg.
        assertEquals(listOf("https://example.com/seen"), history.rows.map { it.msg })

        AppInfo.noRecordMode = true
        // AppInfo is shared state, so privacy mode is switched off in finally even when an
        // assertion fails.
        try {
            visit(activity, "https://example.com/private")
            // Sleeping and then idling gives a background save time to happen if it were going to;
            // the count must still be 1.
            Thread.sleep(300)
            idle()
            assertEquals(1, LitePal.count(HistorySql::class.java))
        } finally {
            AppInfo.noRecordMode = false
        }
    }
}

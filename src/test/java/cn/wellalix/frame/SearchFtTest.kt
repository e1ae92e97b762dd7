/*
 * Drives the address/search screen as a user does: open it with AppUtils2.openInput, type into
 * tdKeyword and press btnSend. send asserts that the screen shows before each send and hides after
 * it. The tests then check which page opens and whether a SearchHistorySql row is kept for the
 * keyword.
 */
package cn.wellalix.frame

import cn.wellalix.idle
import cn.wellalix.startBrowser
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.SearchHistorySql
import cn.wellalix.page.mso.MsoPage
import cn.wellalix.page.web.WebPage
import common.util.AppUtils2
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner

/** The address/search screen (J5), opened and sent as the user does through BrowserActivity. */
@RunWith(RobolectricTestRunner::class)
class SearchFtTest {

    private fun send(activity: BrowserActivity, text: String) {
        AppUtils2.openInput(activity)
        idle()
        val search = activity.search!!
        assertTrue(search.isVisible)
        search.tdKeyword.setText(text)
        search.btnSend.performClick()
        idle()
        assertTrue(search.isHidden)
    }

    /**
     * Looks up the history row by its value column; the result is null when none was saved.
     */
    private fun history(keyword: String) = LitePal.where("value=?", keyword).findFirst(SearchHistorySql::class.java)

    @Test
    fun searchOpensTheSearchPageAndSavesTheKeyword() {
        val activity = startBrowser()
        AppUtils2.openInput(activity)
        idle()
        activity.search!!.tdKeyword.setText("kotlin tests")
        // For plain words the send button shows the search label.
        assertEquals(activity.getString(R.string.search), activity.search!!.btnSend.text.toString())
        send(activity, "kotlin tests")
        assertTrue(activity.getCurrentPage() is MsoPage)
        assertNotNull(history("kotlin tests"))
    }

    @Test
    fun addressOpensTheWebPageAndPrivacyModeKeepsNoHistory() {
        val activity = startBrowser()
        send(activity, "https://example.com/x")
        assertTrue(activity.getCurrentPage() is WebPage)
        assertEquals("https://example.com/x", activity.getCurrentPage()!!.PAGE_URL)
        // AppInfo is shared between tests, so privacy mode is switched off in finally even when
        // send fails an assertion.
        AppInfo.noRecordMode = true
        try {
            send(activity, "secret words")
        } finally {
            AppInfo.noRecordMode = false
        }
        assertTrue(activity.getCurrentPage() is MsoPage)
        // The search still opens, but privacy mode leaves no history row for it.
        assertNull(history("secret words"))
    }
}

package cn.wellalix.utils

import cn.wellalix.idle
import cn.wellalix.startBrowser
import cn.wellalix.waitFor
import android.widget.EditText
import android.widget.TextView
import app.ui.ViewIds
import cn.wellalix.config.sql.Bookmark
import cn.wellalix.frame.vue.VueBookmark
import cn.wellalix.page.local.LocalPage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Bookmarks (J27): added from a page as the menu adds it, listed by m:bookmark, deleted. */
@RunWith(RobolectricTestRunner::class)
class BookmarkTest {

    @Test
    fun addedBookmarkIsListedThenDeleted() {
        val activity = startBrowser()
        Manager.open("https://example.com/b")
        idle()
        activity.getCurrentPage()!!.addBookmark()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("https://example.com/b", dialog.findViewById<EditText>(ViewIds.td1).text.toString())
        dialog.findViewById<EditText>(ViewIds.td0).setText("Example")
        dialog.findViewById<TextView>(ViewIds.enter).performClick()
        idle()
        val saved = LitePal.findAll(Bookmark::class.java)
        assertEquals(listOf("https://example.com/b"), saved.map { it.url })

        Manager.open("m:bookmark")
        idle()
        val page = (activity.getCurrentPage() as LocalPage).pageView as VueBookmark
        waitFor { page.rows.isNotEmpty() }
        assertEquals(listOf("Example"), page.rows.map { it.name })

        deleteBookmark(saved[0])
        page.reload()
        waitFor { page.rows.isEmpty() }
        assertEquals(0, LitePal.count(Bookmark::class.java))
        assertEquals(0, page.rows.size)
    }
}

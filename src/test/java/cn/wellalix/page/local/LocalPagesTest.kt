/*
 * Opens the local tool pages by their m: addresses and checks what each renders. These are the
 * common navigation list split into titled groups, the source viewer's HTML and JSON trees, and
 * the image manager's selection, layout switch and save. open starts the browser and dispatches
 * the address through Manager. pageView returns the LocalPage's inner view for each test to cast.
 * The navigation test swaps OkHttpUtils' private client by reflection and restores it in finally.
 * The image test answers the storage permission request itself and deletes the download rows it
 * creates.
 */
package cn.wellalix.page.local

import cn.wellalix.idle
import cn.wellalix.startBrowser
import cn.wellalix.waitFor
import android.Manifest
import android.view.View
import app.fragment.PermissionFragment
import cn.wellalix.config.sql.DownloadSql
import cn.wellalix.utils.DownloadUtils
import org.litepal.LitePal
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ViewIds
import app.ui.list.ScrollLinearPage
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.utils.Manager
import cn.wellalix.widget.CodeFormat.CodeFormatListView
import cn.wellalix.widget.listview.ListView
import com.zhy.http.okhttp.OkHttpUtils
import ibuger.jizz.R
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The local tool pages: common navigation m:dh (J12), source viewer m:code (J20), page images m:images with saving (J22). */
@RunWith(RobolectricTestRunner::class)
class LocalPagesTest {

    private fun open(url: String): BrowserActivity {
        val activity = startBrowser()
        Manager.open(url)
        idle()
        return activity
    }

    private fun pageView(activity: BrowserActivity) = (activity.getCurrentPage() as LocalPage).pageView

    @Test
    fun commonNavigationGroupsTheFetchedList() {
        // No network here: the shared okhttp client answers the list's address with this text.
        val text = "##Search\nBing https://bing.example/\nDuck https://duck.example/\n##News\nNoLink\nPaper http://paper.example/\n"
        val utils = OkHttpUtils.getInstance()
        // The client field is private, so reflection makes it writable; the saved client goes back
        // in finally even if an assertion fails.
        val field = OkHttpUtils::class.java.getDeclaredField("client").apply { isAccessible = true }
        val saved = field.get(utils)
        // The interceptor answers every request with 200 and the text above, so no call goes out.
        field.set(utils, OkHttpClient.Builder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(text.toResponseBody()).build()
        }.build())
        try {
            val activity = open("m:dh")
            val page = pageView(activity) as ScrollLinearPage
            // The groups are built asynchronously, so the test waits until both are added.
            waitFor { page.linear.childCount == 2 }
            assertEquals(2, page.linear.childCount)
            val first = page.linear.getChildAt(0)
            assertEquals("Search", first.findViewById<TextView>(R.id.ttName).text.toString())
            // Search holds Bing and Duck, while News holds only Paper, as the NoLink line yields
            // no item.
            assertEquals(2, first.findViewById<ListView>(R.id.listView).nAdapter!!.itemCount)
            val second = page.linear.getChildAt(1)
            assertEquals("News", second.findViewById<TextView>(R.id.ttName).text.toString())
            assertEquals(1, second.findViewById<ListView>(R.id.listView).nAdapter!!.itemCount)
        } finally {
            field.set(utils, saved)
        }
    }

    @Test
    fun codeViewerShowsHtmlAndJsonTrees() {
        // The text parameter carries raw HTML, and the viewer shows it as format 1.
        val activity = open("m:code?text=<div id=\"a\"><p>hi</p></div>")
        val page = pageView(activity) as CodeLpage
        val tree = page.findView(ViewIds.codeformatView) as CodeFormatListView
        assertEquals(1, page.curFormatType)
        // html, head, body, div, p, text
        assertEquals(6, tree.nAdapter!!.itemCount)
        // Row 3 is the div; its copy text is the markup, compared after removing line breaks and
        // the space before each tag.
        assertEquals("<div id=\"a\"><p>hi</p></div>", tree.getCopyText(3).replace("\n", "").replace(" <", "<"))
        assertEquals("hi", tree.getCopyText(5))

        // setCode swaps the text, and showFormat(2) rebuilds the same tree view as JSON.
        page.setCode("{\"a\":[1,2],\"b\":\"x\"}")
        page.showFormat(2)
        assertEquals("JSON", (page.findView(ViewIds.ttFormat) as TextView).text.toString())
        // {2}, a: [2], [0]: 1, [1]: 2, b: x
        assertEquals(5, tree.nAdapter!!.itemCount)
        // Rows 3 and 4 are [1]: 2 and b: x, so the copy text is the bare value.
        assertEquals("2", tree.getCopyText(3))
        assertEquals("x", tree.getCopyText(4))
    }

    @Test
    fun imageManagerListsSelectsAllSwitchesStyleAndSaves() {
        // The img tag's src and the two bare URLs in the text each become an entry, in the order
        // they appear.
        val activity = open("m:images?text=<img src=\"http://127.0.0.1:9/x.png\"> http://127.0.0.1:9/y.jpg http://127.0.0.1:9/z.gif")
        val page = pageView(activity) as ImageManagerLpage
        assertEquals(listOf("http://127.0.0.1:9/x.png", "http://127.0.0.1:9/y.jpg", "http://127.0.0.1:9/z.gif"), page.list.map { it.url })
        page.findViewById<CheckBox>(R.id.checkSelectAll).performClick()
        idle()
        // Select all marks all three items, and the title shows selected over total.
        assertEquals(3, page.selectSize)
        assertEquals("3/3", page.findViewById<TextView>(R.id.ttTitle).text.toString())
        // The mode button switches style to 1, a linear list.
        page.findViewById<View>(R.id.btnMode).performClick()
        assertEquals(1, page.style)
        assertEquals(true, page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.listView).layoutManager is LinearLayoutManager)
        // Saving asks for the storage permission once, then queues every selected image.
        page.findViewById<View>(R.id.btnDownload).performClick()
        idle()
        (activity.supportFragmentManager.findFragmentByTag("PermissionFragment") as PermissionFragment)
            .onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(0))
        idle()
        // The names are the last path segments, and they are sorted so the order the rows were
        // saved in does not matter.
        assertEquals(listOf("x.png", "y.jpg", "z.gif"), LitePal.findAll(DownloadSql::class.java).map { it.name }.sorted())
        // Deleting the rows stops the running one, so no download outlives the test.
        LitePal.findAll(DownloadSql::class.java).forEach { DownloadUtils.delete(it, false) }
    }
}

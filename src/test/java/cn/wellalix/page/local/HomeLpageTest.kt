/*
 * Walks the home page's tile grid through seeding, opening, adding and deleting. tile lays the
 * RecyclerView out at a fixed 1080 by 1920 size before each lookup. The tests read the page's
 * nList and the HomeItemSql table side by side. nList holds one more item than the table, the add
 * entry.
 */
package cn.wellalix.page.local

import cn.wellalix.idle
import cn.wellalix.startBrowser
import cn.wellalix.waitFor
import android.view.View
import android.net.Uri
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.sql.HomeItemSql
import cn.wellalix.page.web.WebPage
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The home page's tiles (J11), through BrowserActivity as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class HomeLpageTest {

    private fun tile(list: RecyclerView, position: Int): View {
        // Measuring and laying out again after each data change gives the position a bound view
        // holder; without it findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun tilesAreSeededOpenedAddedAndDeleted() {
        val activity = startBrowser()
        val home = (activity.getCurrentPage() as LocalPage).pageView as HomeLpage
        val list = home.findViewById<RecyclerView>(R.id.listView)
        // Tiles load asynchronously, so this waits until the whole list is in.
        waitFor { home.nList.size == 11 }
        // ten default tiles, then the "add" entry
        assertEquals(10, LitePal.count(HomeItemSql::class.java))
        assertEquals(11, list.adapter!!.itemCount)
        // the shipped logo, the common-navigation tile's and the add tile's pictures, the calculator page
        assertTrue(home.findViewById<ImageView>(R.id.imgLogo).run { visibility == View.VISIBLE && drawable != null })
        for (i in listOf(home.nList.indexOfFirst { it.name == "常用导航" }, 10)) assertTrue(tile(list, i).findViewById<ImageView>(R.id.img).run { visibility == View.VISIBLE && drawable != null })
        // The calculator tile's URL points into android_asset; stripping that prefix gives the
        // asset path, which must open and contain the division sign.
        val calculator = Uri.parse(home.nList.first { it.name == "计算器" }.url).path!!.removePrefix("/android_asset/")
        assertTrue(activity.assets.open(calculator).reader().readText().contains("÷"))

        // "add": edit mode and the edit dialog; Complete saves the tile
        tile(list, 10).performClick()
        idle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.btnComplete).visibility)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.tdName).setText("Example")
        dialog.findViewById<EditText>(R.id.tdUrl).setText("example.com")
        dialog.findViewById<View>(R.id.btnComplete).performClick()
        // 12 is the new tile plus the ten seeded ones and the add entry.
        waitFor { home.nList.size == 12 }
        assertEquals("http://example.com", LitePal.where("name = ?", "Example").findFirst(HomeItemSql::class.java).url)

        // delete, in edit mode
        val first = home.nList[0]
        // first was read before this tap so its id can be checked after the delete.
        tile(list, 0).findViewById<View>(R.id.btnDelete).performClick()
        idle()
        // Back to 10 rows: one added, one deleted.
        assertEquals(10, LitePal.count(HomeItemSql::class.java))
        assertEquals(null, LitePal.find(HomeItemSql::class.java, first.id))

        // back to browse mode: a tile opens its address
        home.findViewById<View>(R.id.btnComplete).performClick()
        idle()
        // Position 2 is read before the tap, since opening it leaves the home page.
        val third = home.nList[2]
        tile(list, 2).performClick()
        idle()
        val page = activity.getCurrentPage()
        assertTrue(page is WebPage)
        assertEquals(third.url, page!!.PAGE_URL)

    }
}

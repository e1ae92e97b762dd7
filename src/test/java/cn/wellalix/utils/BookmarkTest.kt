/*
 * Covers bookmarks end to end through the browser activity and the LitePal Bookmark table. One
 * test adds a bookmark through a page's dialog, lists it on m:bookmark and deletes it. Another
 * saves a small folder tree, exports it from the bookmark page's menu, empties the table and
 * imports the file back, comparing trees built by tree. The last checks the dialog helpers those
 * menus use: an empty popup list and a multi-select list with a select-all box.
 */
package cn.wellalix.utils

import cn.wellalix.find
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import cn.nr19.u.view.list.i.IListView
import cn.wellalix.widget.listview.ListView
import cn.wellalix.config.AppInfo
import common.util.AppUtils2
import java.io.File
import android.widget.CheckBox
import android.widget.CompoundButton
import cn.wellalix.widget.listview.ListItem
import ibuger.jizz.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue

/** Bookmarks (J27): added from a page as the menu adds it, listed by m:bookmark, deleted; exported and imported as an HTML file. */
@RunWith(RobolectricTestRunner::class)
class BookmarkTest {

    @Test
    fun addedBookmarkIsListedThenDeleted() {
        val activity = startBrowser()
        Manager.open("https://example.com/b")
        idle()
        // The add dialog is prefilled with the page address in td1; the test names it in td0 and
        // confirms with enter.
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
        // The bookmark page fills its rows asynchronously, so the test waits for them before
        // reading names.
        waitFor { page.rows.isNotEmpty() }
        assertEquals(listOf("Example"), page.rows.map { it.name })

        // Deleted through the utility directly; reload then re-reads the table and the rows must
        // become empty.
        deleteBookmark(saved[0])
        page.reload()
        waitFor { page.rows.isEmpty() }
        assertEquals(0, LitePal.count(Bookmark::class.java))
        assertEquals(0, page.rows.size)
    }

    /** The catalog's folders (with their entries) and links, by name. */
    private fun tree(catalog: Int = 0): List<String> = LitePal.where("catalog = ?", catalog.toString()).find(Bookmark::class.java)
        .map { if (it.type == 15) "${it.name}${tree(it.id.toInt())}" else "${it.name} ${it.url}" }.sorted()

    @Test
    fun exportedFileImportsBackWithItsFoldersAndLinks() {
        val activity = startBrowser()
        // Saves one row and returns its id; an empty url makes a folder (type 15), any other a
        // link (type 2), and catalog is the parent's id, 0 for the top.
        val save = { name: String, url: String, catalog: Long -> Bookmark().also {
            it.name = name; it.url = url; it.type = if (url.isEmpty()) 15 else 2; it.catalog = catalog.toInt(); it.save() }.id }
        val news = save("News", "", 0)
        save("Paper", "https://paper.example/", news)
        // Town is made inside News and Local inside Town, giving the two-level tree checked below.
        save("Local", "https://local.example/", save("Town", "", news))
        save("Mail", "https://mail.example/", 0)
        val saved = tree()
        assertEquals(listOf("Mail https://mail.example/", "News[Paper https://paper.example/, Town[Local https://local.example/]]"), saved)

        Manager.open("m:bookmark")
        idle()
        val page = (activity.getCurrentPage() as LocalPage).pageView as VueBookmark
        // Opens the page's add menu popup and picks entry i; 0 exports the bookmarks and 1 imports
        // a file.
        val menu = { i: Int ->
            page.btnAdd!!.performClick()
            idle()
            (shadowOf(activity.application).latestPopupWindow.contentView as ListView).nAdapter!!.onItemClickListener!!.onItemClick(null, null, i)
            idle()
        }
        menu(0)
        // The export goes to bookmarks.html in the download path, and the toast names that path.
        val file = File(AppInfo.downloadPath, "bookmarks.html")
        assertEquals("已导出到 ${file.path}", ShadowToast.getTextOfLatestToast())

        LitePal.deleteAll(Bookmark::class.java)
        // The file picker is pointed at the export's folder so the file appears in its list.
        AppUtils2.putString("fileSelector", file.parent)
        menu(1)
        val request = shadowOf(activity).lastRequestedPermission
        // Answers the permission request with all zeros, the value Android uses for granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        idle()
        val list = find<IListView>(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // The row whose name is the exported file's is found by scanning the picker list, then
        // tapped.
        list.findViewHolderForAdapterPosition((0 until list.list.size).first { list.getItem(it)!!.name == file.name })!!.itemView.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // Import runs asynchronously; the tree must come back with the same names, links and
        // nesting.
        waitFor { tree() == saved }
    }

    /** The dialog utilities the bookmark page's menus are built on: a popup list and a multi-select list. */
    @Test
    fun popupOfNoNamesShowsNothingAndDeselectingOneRowKeepsTheOthers() {
        val activity = startBrowser()
        // With no names there is nothing to show, so no popup window may appear.
        DiaUtils.redio_mini(emptyList<String>(), 0, {}, null, 120, 0f, 0f)
        idle()
        assertNull(shadowOf(activity.application).latestPopupWindow)

        val items = listOf(ListItem("a"), ListItem("b"), ListItem("c"))
        // Rows a, b and c are put in a multi-select dialog.
        BatchSelectEditerAction(R.layout.item_i2_swith, 1, items, "t", "ok", "no") {}.invoke(activity)
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Select-all is pressed first, so every row starts selected.
        val selectAll = dialog.findViewById<CheckBox>(R.id.selectEdAll).apply { performClick() }
        idle()
        // Switching off row 1 alone leaves a and c selected and unchecks the select-all box.
        dialog.findViewById<ListView>(R.id.listView).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<CompoundButton>(R.id.switch1).performClick()
        idle()
        assertEquals(listOf(true, false, true), items.map { it.selected })
        assertFalse(selectAll.isChecked)
        // A tap on the row selects it again, and with it all: the box shows it.
        dialog.findViewById<ListView>(R.id.listView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertTrue(selectAll.isChecked)
    }
}

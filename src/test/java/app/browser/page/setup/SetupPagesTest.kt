/*
 * Drives the browser as a user would: each test starts BrowserActivity, opens an internal address
 * with Manager.open and runs the main looper with idle. The first test walks from the setup list
 * to the interface page and flips a switch. The second answers a site's location prompt once on
 * each web engine and reads the saved record back from the privacy page. The third checks that the
 * history, bookmark and script pages, shown as dialogs, close when a row opens an address.
 */
package app.browser.page.setup

import cn.wellalix.find
import cn.wellalix.idle
import cn.wellalix.startBrowser
import cn.wellalix.openOn
import cn.wellalix.waitFor
import android.webkit.GeolocationPermissions
import androidx.appcompat.app.AlertDialog
import cn.wellalix.dialog.Dia位置权限管理
import cn.wellalix.frame.vue.VueListPage
import cn.wellalix.widget.listview.ListView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.widget.CompoundButton
import cn.nr19.u.view.list.list_ed.EdListView
import cn.nr19.u.view.list.i.IListView
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.Bookmark
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.dialog.DiaVueFragment
import cn.wellalix.page.local.LocalPage
import cn.wellalix.utils.ScriptUtils
import java.io.File
import cn.wellalix.utils.Manager
import common.util.AppUtils2
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings m:setup, its interface page, the sites' location answers and the pages shown as dialogs (J34), through BrowserActivity. */
@RunWith(RobolectricTestRunner::class)
class SetupPagesTest {

    /**
     * A RecyclerView-style list creates row holders only during layout. Measuring and laying it
     * out at 1080x4000 binds the rows, and otherwise the holder is null and the !! fails.
     */
    private fun row(list: EdListView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun interfaceRowOpensItsPageWhereASwitchSavesItsPreference() {
        AppUtils2.putBoolean("功能界面窗口化", false) // settings as pages, not dialogs
        val activity = startBrowser()
        Manager.open("m:setup")
        idle()
        val main = find<EdListView>((activity.getCurrentPage() as LocalPage).pageView!!)!!
        // Guards that the setup list has filled before a row is searched for by name.
        assertTrue(main.list.size >= 11)
        // The row is found by its shown name, not by a fixed position. If no row has that name, -1
        // gives no holder and row() fails.
        val ui = main.list.indexOfFirst { it.name == activity.getString(R.string.set2ui) }
        row(main, ui).performClick()
        idle()
        val page = (activity.getCurrentPage() as LocalPage).pageView
        assertTrue(page is UiSetupPage)

        val uiList = find<EdListView>(page!!)!!
        val transparent = uiList.list.indexOfFirst { it.url == "navbarTransparent" }
        // The default is checked first, so the later true can only come from the switch click.
        assertEquals(false, AppUtils2.getBoolean("navbarTransparent", false))
        row(uiList, transparent).findViewById<CompoundButton>(R.id.switch1).performClick()
        idle()
        assertEquals(true, AppUtils2.getBoolean("navbarTransparent", false))
    }

    @Test
    fun locationIsAskedOncePerSiteAndListedFromThePrivacyPage() {
        val activity = startBrowser()
        val answers = ArrayList<Boolean>()
        // Opens a new page on the chosen engine and calls its chrome client's prompt for one
        // origin. The callback records each allow flag in answers.
        val prompt = { x5: Boolean -> shadowOf(openOn(activity, x5, "https://example.com/a")).webChromeClient
            .onGeolocationPermissionsShowPrompt("https://example.com/", GeolocationPermissions.Callback { _, allow, _ -> answers.add(allow) }); idle() }
        // The first prompt, on the system web view, shows a dialog, and the next statement answers
        // it with the negative button.
        prompt(false)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick() // deny
        idle()
        prompt(true) // on X5, answered from the saved record without a dialog
        assertEquals(listOf(false, false), answers)
        // Only one dialog was ever shown, so the second false came from the stored denial rather
        // than from a new question.
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        Manager.open("m:setup/ys")
        idle()
        val page = find<VueListPage>(activity.getCurrentPage()!!.requireView())!!
        // The rows fill asynchronously, so waitFor keeps running the looper until they arrive.
        waitFor { page.rows.isNotEmpty() }
        page.nAdapter.onItemClickListener!!.onItemClick(page.nAdapter, page,
            page.rows.indexOfFirst { it.name == activity.getString(R.string.位置权限管理) })
        idle()
        // single() fails unless exactly one location dialog fragment is open.
        val list = find<ListView>(activity.supportFragmentManager.fragments.filterIsInstance<Dia位置权限管理>().single().requireView())!!
        waitFor("the records") { list.count == 1 }
        assertEquals("example.com", list.getItem(0)!!.msg)
    }

    @Test
    fun pagesShownAsDialogsCloseWhenTheyOpenAnAddress() {
        val activity = startBrowser()
        // One history entry, one bookmark and one user script are seeded, so each dialog page
        // below has a row at position 0.
        HistorySql().apply { type = 2; url = "https://example.com/h" }.save()
        Bookmark().apply { type = 2; name = "B"; url = "https://example.com/b" }.save()
        File(AppInfo.scriptPath, "s.js").writeText("// ==UserScript==\n// @name S\n// ==/UserScript==\n")
        ScriptUtils.reloadScripts()
        // Each pair is the page address to open and the prefix the resulting page's address must
        // start with.
        for ((path, url) in listOf(":history" to "https://example.com/h", ":bookmark" to "https://example.com/b", ":setup/jb" to "m:script")) {
            Manager.open(path)
            idle()
            val page = activity.supportFragmentManager.fragments.filterIsInstance<DiaVueFragment>().single().pageView as VueListPage
            waitFor { page.rows.isNotEmpty() }
            // Taps the first row; the adapter and view arguments are null.
            page.nAdapter.onItemClickListener!!.onItemClick(null, null, 0)
            idle()
            if (path == ":setup/jb") { // the script's menu: open, edit, delete
                // Tapping a script shows a popup menu instead of leaving the page. Entry 1 is
                // picked from it and must end at m:script.
                find<IListView>(shadowOf(activity.application).latestPopupWindow.contentView)!!.nAdapter!!.onItemClickListener!!.onItemClick(null, null, 1)
                idle()
            }
            // The path is the failure message, naming the page whose dialog stayed open.
            assertEquals(path, 0, activity.supportFragmentManager.fragments.filterIsInstance<DiaVueFragment>().size)
            assertTrue(activity.getCurrentPage()!!.PAGE_URL.startsWith(url))
        }
    }
}

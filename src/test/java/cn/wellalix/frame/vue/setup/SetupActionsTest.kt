/*
 * Opens settings pages by address and runs their rows as a tap would, then checks the side effect
 * each change must reach. These are the stored engine URL and the search screen's engine list, the
 * window pager's offscreen page limit, and the enabled state of an activity alias in the package
 * manager. click casts any BaseQuickAdapter and calls its item click listener directly. It then
 * idles the looper so the action's posted work runs.
 */
package cn.wellalix.frame.vue.setup

import cn.wellalix.find
import cn.wellalix.idle
import cn.wellalix.startBrowser
import cn.wellalix.waitFor
import android.content.ComponentName
import android.content.pm.PackageManager
import android.widget.EditText
import android.widget.TextView
import cn.wellalix.frame.vue.VueListPage
import app.ui.ViewIds
import org.robolectric.shadows.ShadowDialog
import android.view.View
import cn.nr19.u.view.list.list_ed.EdListView
import cn.wellalix.utils.Manager
import cn.wellalix.widget.listview.ListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import common.util.AppUtils2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A settings change runs its action: a new search engine refreshes the search screen's engine tips, the cached pages reach the window's pager, the launcher icon switches its alias. */
@RunWith(RobolectricTestRunner::class)
class SetupActionsTest {

    @Suppress("UNCHECKED_CAST")
    private fun click(adapter: Any, view: View, position: Int) {
        // Unchecked cast: the adapters here hold different item types, and only the listener call
        // is needed.
        val a = adapter as BaseQuickAdapter<Any, BaseViewHolder>
        a.onItemClickListener!!.onItemClick(a, view, position)
        idle()
    }

    @Test
    fun engineChangeRefreshesTheSearchTips() {
        val activity = startBrowser()
        Manager.open("m:setup/so")
        idle()
        val rows = find<EdListView>(activity.getCurrentPage()!!.requireView())!!
        // Row 0 of the m:setup/so list opens a popup list of engines; entry 1 of that popup is the
        // one whose URL is checked below.
        click(rows.nAdapter!!, rows, 0)
        val popup = shadowOf(activity.application).latestPopupWindow.contentView as ListView
        click(popup.nAdapter!!, popup, 1)
        assertEquals("https://cn.bing.com/search?q=%s", AppUtils2.getString("engineUrl", ""))
        // The search screen's first engine tip follows the change without a restart.
        assertEquals("bing.com", activity.search!!.listEngine.getItem(0)!!.name)
    }

    @Test
    fun cachedPagesAndLauncherIconRowsRunTheirActions() {
        val activity = startBrowser()
        Manager.open("m:setup/ty")
        idle()
        val page = find<VueListPage>(activity.getCurrentPage()!!.requireView())!!
        // The rows fill in asynchronously, so the test waits before looking them up by name.
        waitFor { page.rows.isNotEmpty() }
        click(page.nAdapter, page, page.rows.indexOfFirst { it.name == "缓存页面数" })
        val dialog = ShadowDialog.getLatestDialog()
        // Entering 2 in the dialog's field sets the first window's ViewPager offscreenPageLimit to
        // 2.
        dialog.findViewById<EditText>(ViewIds.td0).setText("2")
        dialog.findViewById<TextView>(ViewIds.enter).performClick()
        idle()
        assertEquals(2, activity.frame!!.windows[0].mVp.offscreenPageLimit)

        click(page.nAdapter, page, page.rows.indexOfFirst { it.name == "桌面图标" })
        val popup = shadowOf(activity.application).latestPopupWindow.contentView as ListView
        // Entry 2 of the launcher icon popup leaves the BrowserActivity2 component enabled.
        click(popup.nAdapter!!, popup, 2)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.packageManager
            .getComponentEnabledSetting(ComponentName(activity, "cn.wellalix.activity.BrowserActivity2")))
    }
}

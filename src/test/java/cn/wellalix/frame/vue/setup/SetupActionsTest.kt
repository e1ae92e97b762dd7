package cn.wellalix.frame.vue.setup

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import cn.nr19.u.view.list.list_ed.EdListView
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.utils.Manager
import cn.wellalix.widget.listview.ListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import common.util.AppUtils2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A settings change runs its action: a new search engine refreshes the search screen's engine tips. */
@RunWith(RobolectricTestRunner::class)
class SetupActionsTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun find(v: View): EdListView? = v as? EdListView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    @Suppress("UNCHECKED_CAST")
    private fun click(adapter: Any, view: View, position: Int) {
        val a = adapter as BaseQuickAdapter<Any, BaseViewHolder>
        a.onItemClickListener!!.onItemClick(a, view, position)
        idle()
    }

    @Test
    fun engineChangeRefreshesTheSearchTips() {
        AppUtils2.putBoolean("firstOpen", false)
        val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        idle()
        Manager.open("m:setup/so")
        idle()
        val rows = find(activity.getCurrentPage()!!.requireView())!!
        click(rows.nAdapter!!, rows, 0)
        val popup = shadowOf(activity.application).latestPopupWindow.contentView as ListView
        click(popup.nAdapter!!, popup, 1)
        assertEquals("https://cn.bing.com/search?q=%s", AppUtils2.getString("engineUrl", ""))
        assertEquals("bing.com", activity.search!!.listEngine.getItem(0)!!.name)
    }
}

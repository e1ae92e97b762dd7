package cn.wellalix.dialog

import cn.wellalix.idle
import cn.wellalix.startBrowser
import android.view.View
import app.url.parse.pager.TipsListPage
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.AppInfo
import cn.wellalix.utils.NavUtils
import cn.wellalix.widget.listview.ListView
import common.util.AppUtils2
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The main menu (J9): its toggles flip and save their settings, an action opens its page. */
@RunWith(RobolectricTestRunner::class)
class DiaMenuTest {

    private fun tap(activity: BrowserActivity, name: Int) {
        NavUtils.open(4)
        idle()
        val menu = activity.supportFragmentManager.findFragmentByTag("menu") as DiaMenu
        for (i in 0 until 50) { if (menu.adapter.pages.isNotEmpty()) break; Thread.sleep(50); idle() }
        Thread.sleep(200); idle()
        val lists = menu.adapter.pages.map { (it as TipsListPage).view as ListView }
        val list = lists.first { l -> (0 until l.count).any { l.getItem(it)!!.name == activity.getString(name) } }
        val position = (0 until list.count).first { list.getItem(it)!!.name == activity.getString(name) }
        val adapter = list.nAdapter!!
        adapter.onItemClickListener!!.onItemClick(adapter as com.chad.library.adapter.base.BaseQuickAdapter<Any, com.chad.library.adapter.base.BaseViewHolder>, View(activity), position)
        idle()
    }

    @Test
    fun togglesAndActions() {
        AppUtils2.putBoolean("功能界面窗口化", false)
        val activity = startBrowser()
        tap(activity, R.string.无图模式)
        assertTrue(AppInfo.noPicMode)
        assertTrue(AppUtils2.getBoolean("noPicMode", false))
        tap(activity, R.string.隐私模式)
        assertTrue(AppInfo.noRecordMode)
        AppInfo.noRecordMode = false
        tap(activity, R.string.history)
        assertEquals("m:history", activity.getCurrentPage()!!.PAGE_URL)
        assertFalse(activity.supportFragmentManager.findFragmentByTag("menu")?.isAdded == true)
        AppInfo.noPicMode = false
    }
}

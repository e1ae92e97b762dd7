/*
 * Checks the bottom bar's buttons by their child position, and that a button chosen on the
 * m:setup/naver page takes effect on the bar. The second test changes the first slot. The finally
 * block then puts AppInfo.navConfigItem.u1 back.
 */
package cn.wellalix.frame.nav

import cn.wellalix.find
import cn.wellalix.idle
import cn.wellalix.startBrowser
import cn.wellalix.dialog.DiaMenu
import cn.wellalix.config.AppInfo
import cn.wellalix.page.local.LocalPage
import cn.wellalix.page.local.NavBtnSetupView
import cn.wellalix.utils.Manager
import cn.wellalix.widget.listview.ListView
import org.robolectric.shadows.ShadowDialog
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bottom bar (J8): default buttons windows, back, address, home, menu; back's long press opens a window; its setup page changes it. */
@RunWith(RobolectricTestRunner::class)
class NavViewTest {

    @Test
    fun buttonsRunTheirActions() {
        val activity = startBrowser()
        val nav = activity.findViewById<NavView>(R.id.browser_nav)
        Manager.open("https://example.com/n")
        idle()
        // Child 2 opens the search screen filled with the current page's address.
        nav.getChildAt(2).performClick()
        idle()
        assertTrue(activity.search!!.isVisible)
        assertEquals("https://example.com/n", activity.search!!.tdKeyword.text.toString())
        activity.hideSearch()
        // Child 1 returns from the web page to m:home; its long press opens a second window.
        nav.getChildAt(1).performClick()
        idle()
        assertEquals("m:home", activity.getCurrentPage()!!.PAGE_URL)
        nav.getChildAt(1).performLongClick()
        idle()
        assertEquals(2, activity.getPageCount())
        nav.getChildAt(4).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("menu") is DiaMenu)
    }

    @Test
    fun buttonChangedOnTheSetupPageIsOnTheBar() {
        val activity = startBrowser()
        Manager.open("m:setup/naver")
        idle()
        val setup = find<NavBtnSetupView>((activity.getCurrentPage() as LocalPage).requireView())!!
        // btU1 is the setup row for the first bar slot; tapping it opens a dialog holding a list
        // of buttons.
        setup.btU1.performClick()
        idle()
        val list = find<ListView>(ShadowDialog.getLatestDialog().window!!.decorView)!!
        try {
            // Finds the entry whose id is 4 and calls the adapter's click listener with its
            // position, as a tap would; after that the first bar button opens the menu.
            list.nAdapter!!.onItemClickListener!!.onItemClick(list.nAdapter, list, (0 until list.count).first { list.getItem(it)!!.id == 4 })
            idle()
            activity.findViewById<NavView>(R.id.browser_nav).getChildAt(0).performClick()
            idle()
            assertTrue(activity.supportFragmentManager.findFragmentByTag("menu") is DiaMenu)
        } finally {
            AppInfo.navConfigItem.u1 = 1 // AppInfo outlives the test
        }
    }
}

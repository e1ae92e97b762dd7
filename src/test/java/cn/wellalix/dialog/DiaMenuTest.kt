/*
 * Taps the main menu's entries through tapMenu and checks both the in-memory AppInfo flags and the
 * AppUtils2 keys they are saved under. AppInfo is shared across tests, so every flag the test
 * turns on is put back at the end.
 */
package cn.wellalix.dialog

import cn.wellalix.tapMenu
import cn.wellalix.startBrowser
import cn.wellalix.config.AppInfo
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

    @Test
    fun togglesAndActions() {
        // Set before startBrowser so the value is in place when the activity and its menu come up.
        AppUtils2.putBoolean("功能界面窗口化", false)
        val activity = startBrowser()
        tapMenu(activity, R.string.无图模式)
        assertTrue(AppInfo.noPicMode)
        assertTrue(AppUtils2.getBoolean("noPicMode", false))
        // Each of these four entries turns its setting on, as the stored keys checked below show.
        listOf(R.string.隐私模式, R.string.电脑模式, R.string.全屏模式, R.string.悬浮视频).forEach { tapMenu(activity, it) }
        assertTrue(AppInfo.noRecordMode)
        // saved under the keys AppInfo reads at the next start
        assertEquals(listOf(true, true, true, true),
            listOf("noRecordMode", "enablePcMode", "enableFullMode", "enShipPingXuanFu").map { AppUtils2.getBoolean(it, false) })
        // AppInfo fields outlive the test, so each flag turned on is reset here.
        AppInfo.noRecordMode = false
        AppInfo.enablePcMode = false
        AppInfo.enableFullMode = false
        AppInfo.enableVideoFloat = false
        tapMenu(activity, R.string.history)
        assertEquals("m:history", activity.getCurrentPage()!!.PAGE_URL)
        // Running an action also dismisses the menu dialog tagged menu.
        assertFalse(activity.supportFragmentManager.findFragmentByTag("menu")?.isAdded == true)
        AppInfo.noPicMode = false
    }
}

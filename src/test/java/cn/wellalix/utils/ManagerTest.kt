/*
 * Sends four kinds of address through Manager and checks where each lands: a bare ":history" opens
 * a LocalPage recorded as "m:history", a web address opens a WebPage, "dia:download" adds a
 * DiaDownload fragment tagged "download", and a tel: address leaves the app as a VIEW intent
 * carrying that same address.
 */
package cn.wellalix.utils

import cn.wellalix.startBrowser
import cn.wellalix.idle
import android.content.Intent
import cn.wellalix.dialog.DiaDownload
import cn.wellalix.page.local.LocalPage
import cn.wellalix.page.web.WebPage
import common.util.AppUtils2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Address dispatch (J10): m: pages, dia: dialogs, web addresses, other schemes handed to other apps. */
@RunWith(RobolectricTestRunner::class)
class ManagerTest {

    @Test
    fun eachKindOfAddressGoesToItsPlace() {
        // This boolean setting is written before startBrowser, so it is already in place when the
        // browser starts.
        AppUtils2.putBoolean("功能界面窗口化", false)
        val activity = startBrowser()
        Manager.open(":history")
        idle()
        assertTrue(activity.getCurrentPage() is LocalPage)
        // The address is stored with the "m" scheme added in front of ":history".
        assertEquals("m:history", activity.getCurrentPage()!!.PAGE_URL)
        Manager.loadUrl("https://example.com/d")
        idle()
        assertTrue(activity.getCurrentPage() is WebPage)
        Manager.open("dia:download")
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("download") is DiaDownload)
        Manager.open("tel:10086")
        idle()
        // nextStartedActivity takes the intent Robolectric recorded for the scheme the browser
        // does not handle itself.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("tel:10086", started.dataString)
    }
}

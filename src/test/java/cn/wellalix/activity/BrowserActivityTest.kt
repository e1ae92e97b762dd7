/*
 * Drives BrowserActivity under Robolectric through the shared startBrowser helper. It checks the
 * first-run consent dialog, how VIEW intents are handled, the two-press back exit and what
 * teardown writes to storage. Each test starts a fresh activity. Tests that are not about consent
 * first store firstOpen as false so the dialog stays out of the way. Assertions read the current
 * page's PAGE_URL, the latest Robolectric dialog or toast, and values stored through AppUtils2 and
 * LitePal.
 */
package cn.wellalix.activity

import cn.wellalix.startBrowser
import cn.wellalix.idle
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.DownloadSql
import cn.wellalix.page.web.WebPage
import common.util.AppUtils2
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The start, intents, back key and exit of the browser (J1-J4), through BrowserActivity as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {

    /**
     * Defaults to the launcher intent that an icon tap sends, and passes consent = false to
     * startBrowser; the consent test relies on the dialog still showing after this start.
     */
    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)) =
        startBrowser(intent, consent = false)

    /**
     * Stores firstOpen as false, the same value the consent test shows is written when the user
     * accepts, so these starts go past the dialog.
     */
    private fun consented() = AppUtils2.putBoolean("firstOpen", false)

    @Test
    fun firstStartAsksConsentThenShowsHome() {
        val activity = start()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btnYes).performClick()
        // Runs the main-looper work the click posted before the dialog and the stored flag are
        // checked.
        idle()
        assertFalse(dialog.isShowing)
        assertFalse(AppUtils2.getBoolean("firstOpen", true))
        assertEquals("m:home", activity.getCurrentPage()!!.PAGE_URL)
        assertFalse(AppInfo.darkTheme) // night mode follows the system, whose background is light
    }

    @Test
    fun refusingConsentExits() {
        val activity = start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnNo).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun viewIntentOpensTheAddress() {
        consented()
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a")))
        val page = activity.getCurrentPage()
        assertTrue(page is WebPage)
        assertEquals("https://example.com/a", page!!.PAGE_URL)
    }

    @Test
    fun emptyExtensionFileIsToldUnreadable() {
        consented()
        // An .mqz file with no content: the activity shows a dialog for it, and the current page
        // stays on m:home.
        val file = File(RuntimeEnvironment.getApplication().filesDir, "empty.mqz").apply { writeText("") }
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("m:home", activity.getCurrentPage()!!.PAGE_URL)
    }

    @Test
    fun backOnTheLastPageExitsOnTheSecondPress() {
        consented()
        val activity = start()
        // The first back press on the only page shows the tips_click2exit toast instead of
        // finishing; a second press right after it finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.tips_click2exit), ShadowToast.getTextOfLatestToast())
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun exitSavesTheWindowsAndStopsDownloads() {
        consented()
        // A download row saved with state 6 before the start; after teardown the same row must
        // read state 5.
        val running = DownloadSql().apply { downloadUrl = "https://example.com/f.zip"; name = "f.zip"; state = 6 }
        running.save()
        // Built directly rather than through startBrowser so the test steps the lifecycle itself:
        // finish, then pause, stop and destroy, before checking what was written.
        val controller = Robolectric.buildActivity(BrowserActivity::class.java).setup()
        idle()
        controller.get().finish()
        controller.pause().stop().destroy()
        idle()
        assertTrue(AppUtils2.getString("curLoadData", "").contains("m:home"))
        assertEquals(5, LitePal.find(DownloadSql::class.java, running.id).state)
    }
}

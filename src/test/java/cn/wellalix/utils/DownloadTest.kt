package cn.wellalix.utils

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragment.PermissionFragment
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.sql.DownloadSql
import cn.wellalix.dialog.DiaDownload
import common.util.AppUtils2
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Downloads (J29): the file-name dialog, the built-in downloader and the download list, through BrowserActivity. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): BrowserActivity {
        AppUtils2.putBoolean("firstOpen", false)
        val activity = Robolectric.buildActivity(BrowserActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        idle()
        return activity
    }

    /** Runs the main looper until [done] holds (okdownload works on its own threads), at most 20 s. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(50); idle() }
    }

    @Test
    fun nameDialogQueuesARowThatFailsWithoutNetworkAndTheListShowsIt() {
        val activity = start()
        WebUtils.downloadWithPermission(null, "https://example.com/files/a%20b.zip?x=1")
        idle()
        val pw = activity.supportFragmentManager.findFragmentByTag("PermissionFragment") as PermissionFragment
        pw.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(0))
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("a b.zip", dialog.findViewById<TextView>(R.id.downName).text.toString())
        dialog.findViewById<View>(R.id.downStart).performClick()
        idle()
        val sql = LitePal.findAll(DownloadSql::class.java).first()
        assertEquals("a b.zip", sql.name)
        waitFor { LitePal.find(DownloadSql::class.java, sql.id).state == DownloadUtils.STATE_ERROR }
        assertEquals(DownloadUtils.STATE_ERROR, LitePal.find(DownloadSql::class.java, sql.id).state)

        Manager.open("dia:download")
        idle()
        val list = (activity.supportFragmentManager.findFragmentByTag("download") as DiaDownload)
            .requireView().findViewById<RecyclerView>(R.id.downloadList)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(0)
        assertEquals(activity.getString(R.string.downloadError), row.findViewById<TextView>(R.id.downloadMsg).text.toString())
        row.findViewById<TextView>(R.id.downloadState).performClick()
        idle()
        // Retried: it runs again (and fails again without network).
        assertEquals(DownloadUtils.STATE_RUN, LitePal.find(DownloadSql::class.java, sql.id).state)
    }
}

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
import org.junit.Assert.assertTrue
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

    @Test
    fun nameDialogQueuesARowAndTheListShowsIt() {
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
        // Whether the unreachable address has failed yet depends on the machine: the row is queued either way.
        assertTrue(LitePal.find(DownloadSql::class.java, sql.id).state in listOf(DownloadUtils.STATE_WAIT, DownloadUtils.STATE_RUN, DownloadUtils.STATE_ERROR))

        Manager.open("dia:download")
        idle()
        val list = (activity.supportFragmentManager.findFragmentByTag("download") as DiaDownload)
            .requireView().findViewById<RecyclerView>(R.id.downloadList)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(1, list.adapter!!.itemCount)
    }
}

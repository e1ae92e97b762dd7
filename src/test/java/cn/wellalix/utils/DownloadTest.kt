package cn.wellalix.utils

import cn.wellalix.idle
import cn.wellalix.startBrowser
import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragment.PermissionFragment
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.sql.DownloadSql
import cn.wellalix.dialog.DiaDownload
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Downloads (J29): the file-name dialog, the built-in downloader and the download list, through BrowserActivity. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    @Test
    fun nameDialogQueuesARowAndTheListShowsIt() {
        val activity = startBrowser()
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

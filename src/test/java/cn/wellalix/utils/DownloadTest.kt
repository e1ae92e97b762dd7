/*
 * Drives two downloads end to end against a local HTTP server and then checks the database rows,
 * the saved bytes and the download list dialog; a second test checks the names the file-name
 * dialog shows and saves. In the first test the server maps request paths to bodies, and the local
 * download helper walks each address through the permission fragment and the name dialog before
 * pressing start. Order matters here: StatFs stats are registered before any download starts, and
 * the server stops only once waitFor has seen every row leave the wait and run states.
 */
package cn.wellalix.utils

import cn.wellalix.idle
import cn.wellalix.startBrowser
import cn.wellalix.waitFor
import android.Manifest
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragment.PermissionFragment
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.DownloadSql
import cn.wellalix.dialog.DiaDownload
import com.sun.net.httpserver.HttpServer
import ibuger.jizz.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.net.InetSocketAddress

/** Downloads (J29): the file-name dialog, the built-in downloader and the download list, through BrowserActivity. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    @Test
    fun aFileAndAPlaylistDownloadAndTheListShowsThemDone() {
        // Each byte is i*7 cut to a byte, so byte 37 is 259, which becomes 3; a short, shifted or
        // truncated write then fails assertArrayEquals.
        val file = ByteArray(5000) { (it * 7).toByte() }
        // Keys are decoded paths without the query: "a%20b.zip?x=1" arrives as "/files/a b.zip",
        // and getValue throws on any other path. The playlist names two relative segments that
        // resolve under /v/, and their bodies joined give "part one|part two".
        val served = mapOf("/files/a b.zip" to file, "/v/s1.ts" to "part one|".toByteArray(), "/v/s2.ts" to "part two".toByteArray(),
            "/v/list.m3u8" to "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1,\ns1.ts\n#EXTINF:1,\ns2.ts\n#EXT-X-ENDLIST\n".toByteArray())
        // Port 0 lets the OS choose a free port, which is read back from server.address when base
        // is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = served.getValue(ex.requestURI.path)
                // okdownload asks for the length with HEAD too: answer it with the length, as a web server does
                ex.responseHeaders.add("Content-Length", body.size.toString())
                // For HEAD, -1 sends no body length, but the Content-Length header added above
                // still reports the real size; for GET the declared length equals the body written
                // next.
                ex.sendResponseHeaders(200, if (ex.requestMethod == "HEAD") -1 else body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        val base = "http://127.0.0.1:${server.address.port}"
        val activity = startBrowser()
        // The app asks for WRITE_EXTERNAL_STORAGE and writes the public Download folder: the storage model of SDK 28
        // (a later target gets scoped storage, and from 33 on a device refuses that permission unasked).
        assertEquals(Build.VERSION_CODES.P, activity.applicationInfo.targetSdkVersion)
        // The host reports free space for the download folder, as a device does (okdownload checks it before writing).
        ShadowStatFs.registerStats(AppInfo.downloadPath, 1000, 1000, 1000)
        // Repeats the user's steps for one address: the permission request, the grant (result 0 is
        // PERMISSION_GRANTED), the name dialog with its proposed name checked, then the start
        // button. idle() between steps runs queued main-looper work so the next fragment or dialog
        // exists.
        fun download(url: String, name: String) {
            WebUtils.downloadWithPermission(null, url)
            idle()
            val pw = activity.supportFragmentManager.findFragmentByTag("PermissionFragment") as PermissionFragment
            pw.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(0))
            idle()
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(name, dialog.findViewById<TextView>(R.id.downName).text.toString())
            dialog.findViewById<View>(R.id.downStart).performClick()
            idle()
        }
        // The proposed name is the decoded last path segment with the query dropped:
        // "a%20b.zip?x=1" gives "a b.zip".
        download("$base/files/a%20b.zip?x=1", "a b.zip")
        // The playlist is saved under its own name with .m3u8 replaced by .mp4, as the assertions
        // below expect.
        download("$base/v/list.m3u8", "list.mp4")
        // A lambda, so each call queries afresh; ordering by id keeps rows in the order the
        // downloads were started, which the list comparison relies on.
        val rows = { LitePal.order("id").find(DownloadSql::class.java) }
        waitFor("the downloads") { rows().none { it.state == DownloadUtils.STATE_WAIT || it.state == DownloadUtils.STATE_RUN } }
        server.stop(0)
        // Both rows must end in STATE_DONE, not merely leave the wait and run states.
        assertEquals(listOf("a b.zip" to DownloadUtils.STATE_DONE, "list.mp4" to DownloadUtils.STATE_DONE), rows().map { it.name to it.state })
        assertArrayEquals(file, File(AppInfo.downloadPath, "a b.zip").readBytes())
        // The segments must be written in playlist order, with nothing between them.
        assertEquals("part one|part two", File(AppInfo.downloadPath, "list.mp4").readText())

        Manager.open("dia:download")
        idle()
        val list = (activity.supportFragmentManager.findFragmentByTag("download") as DiaDownload)
            .requireView().findViewById<RecyclerView>(R.id.downloadList)
        // The list is measured and laid out by hand into a 1000 by 2000 box so the RecyclerView
        // binds its rows and getChildAt(0) and getChildAt(1) exist.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)
        // The text before the first double space in each row's message must be the done string.
        for (i in 0..1) assertEquals(activity.getString(R.string.downloadDone),
            list.getChildAt(i).findViewById<TextView>(R.id.downloadMsg).text.toString().substringBefore("  "))
    }

    @Test
    fun fileNameDialogKeepsAStrayPercentAndSavesALongNameWhole() {
        val activity = startBrowser()
        // The Content-Disposition name has a % that is not followed by two hex digits; the dialog
        // must show it unchanged.
        WebUtils.showDownloadDialog(activity, null, "http://127.0.0.1:1/get", null, "attachment; filename=100%.zip")
        assertEquals("100%.zip", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.downName).text.toString())
        // A name over 80 characters is shown shortened, and saved whole.
        val long = "a".repeat(90) + ".zip"
        // The name is 94 characters, over the 80 at which the dialog shortens what it shows.
        WebUtils.showDownloadDialog(activity, long, "http://127.0.0.1:1/get")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.downStart).performClick()
        // The saved row must carry all 94 characters, not the shortened text.
        assertEquals(listOf(long), LitePal.findAll(DownloadSql::class.java).map { it.name })
    }
}

/*
 * Fills a folder with a subfolder, a .txt file and an upper-case .PNG, points the "fileSelector"
 * setting at it and opens FileSelector with png and jpg filters. After the permissions are
 * granted, the list must show "..", then folders, then only matching files, with the extension
 * matched regardless of case. Picking and confirming the PNG returns its path and leaves the
 * remembered folder unchanged.
 */
package cn.wellalix.widget

import cn.wellalix.find
import cn.wellalix.idle
import cn.wellalix.startBrowser
import android.app.AlertDialog
import cn.nr19.u.view.list.i.IListView
import common.util.AppUtils2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The file selector (J37): lists a folder's matching files and picks one. */
@RunWith(RobolectricTestRunner::class)
class FileSelectorTest {

    @Test
    fun listsTheFolderAndPicksAFile() {
        val browser = startBrowser()
        val dir = File(browser.cacheDir, "icons").apply { mkdirs() }
        File(dir, "sub").mkdir()
        File(dir, "b.txt").writeText("x")
        val icon = File(dir, "a.PNG").apply { writeText("x") }
        AppUtils2.putString("fileSelector", dir.path)
        var picked: String? = null
        FileSelector.show(browser, { picked = it }, "png", "jpg")
        val request = shadowOf(browser).lastRequestedPermission
        // An IntArray of zeros grants every requested permission, since PERMISSION_GRANTED is 0.
        browser.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        idle()
        val list = find<IListView>(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // b.txt is filtered out, while a.PNG passes the lower-case "png" filter.
        assertEquals(listOf("..", "sub", "a.PNG"), (0 until list.list.size).map { list.getItem(it)!!.name })
        // Position 2 is a.PNG, after ".." and "sub".
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(icon.path, picked)
        assertEquals(dir.path, AppUtils2.getString("fileSelector", ""))
    }
}

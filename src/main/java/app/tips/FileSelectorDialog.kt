/*
 * Lists one folder at a time in an IListView under a path label, inside an AlertDialog shown at
 * construction. openPath rebuilds the rows: a parent row when there is one, then the subfolders,
 * then the matching files, each group sorted by lowercase name, with the path kept in url. Clicks
 * go to FileSelectorItemClick, which receives this dialog and the event.
 */
package app.tips

import android.app.Dialog
import android.content.Context
import android.os.Environment
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import cn.nr19.u.view.list.i.setupView
import cn.wellalix.config.App
import cn.wellalix.widget.FileSelectorItemClick
import common.util.AppUtils2
import ibuger.jizz.R
import java.io.File

/**
 * A dialog that browses folders and picks one file; creating it shows it. Only files ending in one
 * of [exts] are listed (a blank entry lets every file through). It opens in the folder of the last
 * pick, kept under "fileSelector". Rows: type2 0 a folder, 1 the parent folder, 2 a file.
 */
class FileSelectorDialog(context: Context, event: (String) -> Unit, vararg exts: String) {
    val listView = IListView(context)
    val dialog: Dialog
    /**
     * Lowercased once, so the file filter below ignores case.
     */
    private val exts = exts.map { it.lowercase() }
    private val pathView = TextView(context)

    init {
        listView.setupView(R.layout.item_t2)
        listView.nAdapter?.onItemClickListener = FileSelectorItemClick(this, event)
        // 16dp in pixels; the vertical padding is half of that.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        pathView.setPadding(pad, pad / 2, pad, pad / 2)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(pathView)
        // The list is fixed at 60% of the screen height, e.g. 1200 px on a 2000 px screen.
        root.addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (context.resources.displayMetrics.heightPixels * 0.6).toInt()))
        dialog = AlertDialog.Builder(context).setTitle(App.getString(R.string.select)).setView(root)
            .setNegativeButton(App.getString(R.string.cancel), null).show()
        val root0 = Environment.getExternalStorageDirectory().path
        val last = AppUtils2.getString("fileSelector", root0)
        // A saved folder that is gone falls back to the storage root.
        openPath(if (File(last).isDirectory) last else root0)
    }

    fun openPath(path: String) {
        val dir = File(path)
        val files = dir.listFiles()
        // listFiles gives null when the path is not a readable folder; the rows and path label
        // then stay as they were.
        if (files == null) {
            App.showToast(App.getString(R.string.找不到文件))
            return
        }
        pathView.text = dir.path
        val list = mutableListOf<IListItem>()
        // The file-system root has no parent, so it gets no ".." row.
        dir.parentFile?.let {
            list.add(IListItem("..", R.mipmap.folder).apply { url = it.path; type2 = 1 })
        }
        files.filter { it.isDirectory }.sortedBy { it.name.lowercase() }.forEach {
            list.add(IListItem(it.name, R.mipmap.folder).apply { url = it.path; type2 = 0 })
        }
        // With exts "mp4", "A.MP4" is kept, but a file named just "mp4" is not, since the dot is
        // required.
        files.filter { it.isFile && (exts.isEmpty() || exts.any { e -> e.isBlank() || it.name.lowercase().endsWith(".$e") }) }
            .sortedBy { it.name.lowercase() }.forEach {
                list.add(IListItem(it.name).apply { url = it.path; type2 = 2 })
            }
        listView.setList(list)
    }
}

package cn.wellalix.frame.vue

import android.content.Context
import android.view.View
import app.url.parse.TextResources
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.Bookmark
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.UView
import cn.wellalix.utils.deleteBookmark
import cn.wellalix.utils.editWebBookmark
import cn.wellalix.utils.exportHtml
import cn.wellalix.utils.importHtml
import cn.wellalix.widget.FileSelector
import ibuger.jizz.R
import org.jsoup.Jsoup
import org.litepal.LitePal
import java.io.File

/**
 * The bookmarks of one catalog (0 is the root). A catalog (type 15) opens its own entries; a
 * bookmark opens its URL; a long press edits a bookmark or deletes a catalog. The add button offers
 * export of the catalog to an HTML bookmark file and import of such a file into it.
 */
class VueBookmark(context: Context, var catalog: Int) : VueListPage(context, App.getString(R.string.bookmark)) {

    init {
        btnAdd?.visibility = View.VISIBLE
        btnAdd?.setOnClickListener {
            DiaUtils.redio_mini(UView.getX(it), UView.getY(it), { i -> if (i == 0) exportBookmarks() else importBookmarks() }, "导出书签", "导入书签")
        }
    }

    /** Writes the catalog into the download folder and says where. */
    private fun exportBookmarks() {
        val path = AppInfo.downloadPath + "bookmarks.html"
        val html = "<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n" +
            "<TITLE>Bookmarks</TITLE>\n<H1>Bookmarks</H1>\n<DL><p>\n" + exportHtml(catalog) + "</DL><p>\n"
        App.showToast(if (TextResources.writeText(path, html)) "已导出到 $path" else "导出失败")
    }

    /** Reads a bookmark file picked by the user into the catalog. */
    private fun importBookmarks() = App.withBrowserActivity { activity ->
        FileSelector.show(activity, { path ->
            App.runInBackground {
                Jsoup.parse(File(path), "UTF-8").selectFirst("dl")?.let { importHtml(it, catalog) }
                reload()
            }
        }, "html", "htm")
    }

    override fun load(list: MutableList<VueRow>) {
        val cur = catalog
        if (cur != 0) {
            val parent = LitePal.find(Bookmark::class.java, cur.toLong())
            list.add(VueRow("..", parent?.name ?: "") { open(parent?.catalog ?: 0) })
        }
        for (b in LitePal.where("catalog = ?", cur.toString()).order("position asc").find(Bookmark::class.java)) {
            if (b.type == 15) {
                list.add(VueRow("[${b.name}]", onLongClick = {
                    deleteBookmark(b)
                    reload()
                }) { open(b.id.toInt()) })
            } else {
                list.add(VueRow(b.name, b.url, onLongClick = {
                    editWebBookmark(b.id.toInt()) { reload() }
                }) {
                    Manager.open(b.url)
                    onOpenPageListener?.invoke()
                })
            }
        }
    }

    private fun open(id: Int) {
        catalog = id
        reload()
    }
}

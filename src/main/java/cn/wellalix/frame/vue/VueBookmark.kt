package cn.wellalix.frame.vue

import android.content.Context
import cn.wellalix.config.App
import cn.wellalix.config.sql.Bookmark
import cn.wellalix.utils.Manager
import cn.wellalix.utils.deleteBookmark
import cn.wellalix.utils.editWebBookmark
import ibuger.jizz.R
import org.litepal.LitePal

/**
 * The bookmarks of one catalog (0 is the root). A catalog (type 15) opens its own entries; a
 * bookmark opens its URL; a long press edits a bookmark or deletes a catalog.
 */
class VueBookmark(context: Context, var catalog: Int) : VueListPage(context, App.getString(R.string.bookmark)) {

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

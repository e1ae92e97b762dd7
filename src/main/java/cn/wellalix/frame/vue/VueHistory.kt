/*
 * Builds one row per HistorySql record, titled by its value or, when that is empty, by its URL.
 */
package cn.wellalix.frame.vue

import android.content.Context
import cn.wellalix.config.App
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.utils.openHistory
import ibuger.jizz.R
import org.litepal.LitePal

/** History records, newest first; tap opens one, long press deletes it. */
class VueHistory(context: Context) : VueListPage(context, App.getString(R.string.history)) {
    override fun load(list: MutableList<VueRow>) {
        // load runs inside VueListPage.reload's background task, so the whole table is read off
        // the UI thread.
        for (h in LitePal.order("id desc").find(HistorySql::class.java)) {
            list.add(VueRow(h.value.ifEmpty { h.url }, h.url, onLongClick = {
                h.delete()
                reload()
            }) {
                // The record is opened by its id; the page-opened listener, if set, is told
                // afterwards.
                openHistory(h.id.toInt())
                onOpenPageListener?.invoke()
            })
        }
    }
}

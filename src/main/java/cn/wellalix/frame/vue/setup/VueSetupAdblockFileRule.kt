/*
 * Lists each AdSubscribeSql record with its state and size. A tap or long press writes the
 * database and then brings the file held in AdManager into line, before reloading the list.
 */
package cn.wellalix.frame.vue.setup

import android.content.Context
import cn.wellalix.config.App
import cn.wellalix.config.sql.AdSubscribeSql
import cn.wellalix.frame.vue.VueListPage
import cn.wellalix.frame.vue.VueRow
import cn.wellalix.utils.ad.AdManager
import ibuger.jizz.R
import org.litepal.LitePal

/** The ad rule files: tap turns one on or off, long press deletes it; the loaded rules follow at once. */
class VueSetupAdblockFileRule(context: Context) : VueListPage(context, App.getString(R.string.adRuleManager)) {
    override fun load(list: MutableList<VueRow>) {
        for (sub in LitePal.findAll(AdSubscribeSql::class.java)) {
            // A stopped subscription shows the disable label, any other the kaiqi one.
            val state = App.getString(if (sub.stop) R.string.disable else R.string.kaiqi)
            list.add(VueRow(sub.name, "$state · ${sub.size}", onLongClick = {
                sub.delete()
                AdManager.files.removeAll { it.subscribeId == sub.id }
                reload()
            }) {
                sub.stop = !sub.stop
                sub.save()
                // The flag is saved first, then copied to the loaded file when AdManager holds
                // one, so memory and database agree.
                AdManager.findFile(sub.id)?.stopped = sub.stop
                reload()
            })
        }
    }
}

package cn.wellalix.frame.vue.setup

import android.content.Context
import cn.wellalix.config.sql.WebsiteSql
import cn.wellalix.frame.vue.VueListPage
import cn.wellalix.frame.vue.VueRow
import org.litepal.LitePal

/** The ad-block whitelist: sites whose ad blocking is off; long press takes one off the list. */
class VueSetupBaiAdList(context: Context) : VueListPage(context, "广告白名单") {
    override fun load(list: MutableList<VueRow>) {
        for (site in LitePal.findAll(WebsiteSql::class.java)) {
            if (!site.disableAdblock) continue
            list.add(VueRow(site.host, onLongClick = {
                site.disableAdblock = false
                site.save()
                reload()
            }))
        }
    }
}

/*
 * Lists four switch rows over boolean prefs and two rows that open the rule-file and whitelist
 * settings pages through Manager addresses.
 */
package cn.wellalix.frame.vue.setup

import android.content.Context
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.frame.vue.VueListPage
import cn.wellalix.frame.vue.VueRow
import cn.wellalix.utils.Manager
import ibuger.jizz.R

/** Ad blocking: the switches, and the rule-file and whitelist pages. */
class VueSetupAdblock(context: Context) : VueListPage(context, App.getString(R.string.adblock)) {
    override fun load(list: MutableList<VueRow>) {
        list.add(VueRow(App.getString(R.string.拦截广告), key = "enableAdblock"))
        list.add(VueRow("悬浮广告拦截", key = "enXFAD"))
        list.add(VueRow("流氓拦截", key = "enLiuMangLanJie"))
        // Only this switch defaults to on; the other three read false until set.
        list.add(VueRow("拦截提示", key = "enLanJieTiShi", def = true))
        // The ":setup/adrule" address opens the rule-file page; the next row's ":setup/baiad"
        // opens the whitelist.
        list.add(VueRow(App.getString(R.string.adRuleManager)) { Manager.open(":setup/adrule") })
        list.add(VueRow("广告白名单") { Manager.open(":setup/baiad") })
    }

    /**
     * Only enableAdblock is copied into AppInfo; the other three switches change only their prefs
     * here.
     */
    override fun onSwitch(row: VueRow) {
        if (row.key == "enableAdblock") AppInfo.enableAdblock = row.on
    }
}

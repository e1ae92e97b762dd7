/*
 * Lists four switch rows over boolean prefs, a row that shows the location permission dialog, and
 * a row that deletes the visit and search records. onSwitch copies just noRecordMode into AppInfo;
 * the other switches change only their prefs here.
 */
package cn.wellalix.frame.vue.setup

import android.content.Context
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.config.sql.SearchHistorySql
import cn.wellalix.dialog.Dia位置权限管理
import cn.wellalix.frame.vue.VueListPage
import cn.wellalix.frame.vue.VueRow
import ibuger.jizz.R
import org.litepal.LitePal

/** Privacy settings: no-record mode, cookies, JavaScript, the sites' location answers, and clearing history. */
class VueSetupPrivacy(context: Context) : VueListPage(context, App.getString(R.string.隐私设置)) {
    override fun load(list: MutableList<VueRow>) {
        list.add(VueRow(App.getString(R.string.隐私模式), key = "noRecordMode"))
        // Cookie and JavaScript default on; no-record mode and the SSL check default off.
        list.add(VueRow("第三方 Cookie", key = "enableThirdCookie", def = true))
        list.add(VueRow("JavaScript", key = "enableJavascript", def = true))
        list.add(VueRow("SSL 安全检查", key = "enableSSLSafeCheup"))
        list.add(VueRow(App.getString(R.string.位置权限管理)) {
            // The dialog needs the browser activity's fragment manager, so it is shown through
            // withBrowserActivity.
            App.withBrowserActivity { Dia位置权限管理().showDialog(it.supportFragmentManager, null) }
        })
        list.add(VueRow(App.getString(R.string.history), App.getString(R.string.delete)) {
            // Both tables are cleared off the UI thread before the toast; no row here shows those
            // records, so the list is not reloaded.
            App.runInBackground {
                LitePal.deleteAll(HistorySql::class.java)
                LitePal.deleteAll(SearchHistorySql::class.java)
                App.showToast(App.getString(R.string.complete))
            }
        })
    }

    override fun onSwitch(row: VueRow) {
        if (row.key == "noRecordMode") AppInfo.noRecordMode = row.on
    }
}

/*
 * Fills the general settings list in display order: twelve keyed rows, some with a default, then
 * two rows that run actions when tapped. The cache row stores a number under cachePageSize, asks
 * the browser activity to apply it and reloads this list; the icon row hands the picked option to
 * LauncherIconAction.
 */
package app.browser.frame.page.setup

import android.content.Context
import android.text.InputType
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.LauncherIconAction
import cn.wellalix.config.MaxCachePageSizeAction
import cn.wellalix.frame.vue.VueListPage
import cn.wellalix.frame.vue.VueRow
import cn.wellalix.utils.DiaUtils
import common.util.AppUtils2
import ibuger.jizz.R

/** General settings: switches over the prefs AppInfo reads at start. */
class GeneralSetupPage(context: Context) : VueListPage(context, App.getString(R.string.setup)) {
    override fun load(list: MutableList<VueRow>) {
        list.add(VueRow("恢复上次的页面", key = "ziDongDaKaiShangCiWeiZhegnChangGuanBiYeMian"))
        list.add(VueRow("主页下滑搜索", key = "主页下滑搜索", def = true))
        list.add(VueRow("隐藏主页标签", key = "hideHomePageTag"))
        list.add(VueRow("首页使用方形图标", key = "首页使用方形图标"))
        list.add(VueRow("固定导航栏", key = "fixedNavigation", def = true))
        list.add(VueRow("长按搜索跳转窗口", key = "longSearchJumpWindow", def = true))
        list.add(VueRow("系统长按菜单", key = "enableSystemLongMenu"))
        list.add(VueRow("显示系统复制内容", key = "displaySystemCopayContent", def = true))
        list.add(VueRow("功能界面窗口化", key = "功能界面窗口化", def = true))
        list.add(VueRow("下拉刷新", key = "enableDownRefresh"))
        list.add(VueRow("硬件加速", key = "enableHardwareAccelerated"))
        list.add(VueRow("流量提醒", key = "netWarningTips", def = true))
        // The row shows AppInfo.cachePageSize; a tap opens a number-only input prefilled with it.
        list.add(VueRow("缓存页面数", AppInfo.cachePageSize.toString()) {
            // Text that is not an Int, such as an empty field, stores nothing, yet the action and
            // reload below still run.
            DiaUtils.input("缓存页面数", "", AppInfo.cachePageSize.toString(), InputType.TYPE_CLASS_NUMBER) { text, _ ->
                text.toIntOrNull()?.let { AppUtils2.putInt("cachePageSize", it) }
                App.withBrowserActivity(MaxCachePageSizeAction())
                // Runs load again, so the row reads AppInfo.cachePageSize afresh.
                reload()
            }
        })
        list.add(VueRow("桌面图标") {
            // Four choices, the first being the default icon; whatever redio_mini passes back goes
            // to LauncherIconAction unchanged.
            DiaUtils.redio_mini(-1f, -1f, { App.withBrowserActivity(LauncherIconAction(it)) }, "默认", "图标1", "图标2", "图标3")
        })
    }
}

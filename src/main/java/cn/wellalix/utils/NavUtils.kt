/*
 * Defines the browser's navigation actions: a fixed list of entries pairing an action id with a
 * label and icon, and a dispatcher that performs the action for an id on the browser activity. The
 * ids stored in items are the values open switches on, so an entry's id can be passed straight to
 * open, and findImageId finds icons by the same id. open also accepts 32 and 33, which have no
 * entry, and does nothing for any id it does not list.
 */
package cn.wellalix.utils

import app.page.openPage
import app.url.parse.KeyboardUtils
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.dialog.DiaMenu
import cn.wellalix.dialog.DiaWindow
import cn.wellalix.frame.WindowFt
import cn.wellalix.page.Page
import cn.wellalix.page.local.LocalPage
import cn.wellalix.page.web.WebPage
import cn.wellalix.widget.listview.ListItem
import ibuger.jizz.R

object NavUtils {
    /**
     * findImageId returns the first entry with a matching id, so ids here should stay unique.
     */
    @JvmField
    val items: MutableList<ListItem> = ArrayList()

    init {
        items.add(ListItem.create(1, App.getString(R.string.duochuangkou), R.mipmap.chuangkou))
        items.add(ListItem.create(2, App.getString(R.string.houtui), R.mipmap.houtui))
        items.add(ListItem.create(10, App.getString(R.string.qianjin), R.mipmap.qianjin))
        items.add(ListItem.create(3, App.getString(R.string.shouye), R.mipmap.zhuye))
        items.add(ListItem.create(4, App.getString(R.string.caidan), R.mipmap.menu))
        items.add(ListItem.create(7, App.getString(R.string.shuaxin), R.mipmap.ic_refresh))
        items.add(ListItem.create(8, App.getString(R.string.guanbi), R.mipmap.ic_close))
        items.add(ListItem.create(17, App.getString(R.string.tuichu), R.mipmap.ic_signout))
        items.add(ListItem.create(9, "卡片", R.mipmap.ic_card))
        items.add(ListItem.create(16, "分享", R.mipmap.ic_share))
        items.add(ListItem.create(11, "书签", R.mipmap.ic_bookmark))
        items.add(ListItem.create(12, "历史", R.mipmap.lishi))
        items.add(ListItem.create(26, "视频嗅探", R.mipmap.ic_play))
        items.add(ListItem.create(27, App.getString(R.string.adblockreclord), R.mipmap.lanjieguanggao))
    }

    /**
     * 获取图标id
     * @param int 选项id
     */
    fun findImageId(int: Int): Int {
        // Linear scan over items that returns 0 when no entry has the id, e.g. findImageId(32)
        // gives 0 because 32 has no entry.
        for (item in items) {
            if (item.id == int) {
                return item.imgId
            }
        }
        return 0
    }

    /**
     * 打开选择项
     */
    fun open(type: Int) {
        // Each branch runs inside the activity callback, and return@withBrowserActivity leaves
        // only that lambda, so an early exit just ends that one case.
        App.withBrowserActivity { activity ->
            when (type) {
                // 打开窗口管理
                1 -> {
                    val diaWindow = DiaWindow()
                    val fm = activity.context.supportFragmentManager
                    val ft = fm.beginTransaction()
                    // Container id 0 adds the fragment without placing it in any view, the same as
                    // adding it by tag alone.
                    ft.add(0, diaWindow, "window")
                    ft.commit()
                }
                // 后退
                2 -> activity.handleBack()
                // 回主页
                3 -> {
                    val page: Page? = activity.currentPage
                    // A current page already showing home stops the case here; a null page
                    // compares unequal and falls through to open home.
                    if (page?.PAGE_URL == AppInfo.homeUrl) return@withBrowserActivity
                    // An "m:" prefix selects a local page, and any other home URL is loaded as a
                    // web page.
                    val newPage: Page = if (AppInfo.homeUrl.startsWith("m:")) {
                        LocalPage.newInstance(AppInfo.homeUrl)
                    } else {
                        WebPage.newItem(AppInfo.homeUrl, "", 0, "")
                    }
                    activity.addPage(newPage)
                }
                // 菜单
                4 -> {
                    val dia = DiaMenu()
                    val fm = activity.context.supportFragmentManager
                    fm.beginTransaction().apply {
                        add(0, dia, "menu")
                        commit()
                    }
                }
                // 刷新
                7 -> activity.reloadPage()
                // 关闭
                8 -> activity.closePage(-1)
                // 冲前
                10 -> {
                    // Without a current window the forward action does nothing.
                    val curWindow: WindowFt = activity.currentWindow ?: return@withBrowserActivity
                    curWindow.goForward()
                }
                // 视频嗅探：列出当前网页加载过的视频
                26 -> {
                    // Only web pages carry a resource list, so another page type, a missing
                    // webview or missing data ends the case silently.
                    val page = activity.currentPage as? WebPage ?: return@withBrowserActivity
                    val res = page.mWeb?.webData?.resList ?: return@withBrowserActivity
                    // Filters while holding the list's own lock so other users of that lock cannot
                    // change it mid-iteration; the result is copied into an ArrayList so
                    // putSerializable can store it.
                    val list = ArrayList(synchronized(res) { res.filter { it.isVideo } }.map { ListItem(it.url, it.url, it.url) })
                    if (list.isEmpty()) {
                        App.showToast("没有嗅探到视频")
                        return@withBrowserActivity
                    }
                    cn.wellalix.dialog.VideoScreenDialog().also {
                        it.arguments = android.os.Bundle().apply {
                            putString("sign", page.PAGE_SIGN)
                            putString("referer", page.PAGE_URL)
                            putSerializable("listObj", list)
                            putString("name", page.PAGE_NAME)
                        }
                    }.show(activity.supportFragmentManager, "videoscreen")
                }
                // 拦截记录：当前网页被规则拦截的资源
                27 -> {
                    val res = (activity.currentPage as? WebPage)?.mWeb?.webData?.resList ?: return@withBrowserActivity
                    // Resources with a non-null adReg are those a rule matched, and they are
                    // copied under the list's lock as in video sniffing.
                    cn.wellalix.dialog.diaAdblockRecord().also { it.webResItems = synchronized(res) { res.filter { r -> r.adReg != null } } }
                        .show(activity.supportFragmentManager, "adblockRecord")
                }
                // 打开卡片
                9 -> {
                    Manager.open(":card")
                }
                // 打开书签
                11 -> {
                    Manager.open(":bookmark")
                }
                // 打开历史
                12 -> {
                    Manager.open(":history")
                }
                // 分享当前页
                16 -> activity.currentPage?.let { KeyboardUtils.share(activity, it.PAGE_NAME, it.PAGE_URL) }
                // 退出
                17 -> {
                    activity.finish()
                }
                // 创建窗口
                32 -> {
                    // Same home page choice as id 3, but with no already-on-home check, and the
                    // page goes through openPage instead of addPage before the toast.
                    val newPage: Page = if (AppInfo.homeUrl.startsWith("m:")) {
                        LocalPage.newInstance(AppInfo.homeUrl)
                    } else {
                        WebPage.newItem(AppInfo.homeUrl, "", 0, "")
                    }
                    activity.openPage(newPage)
                    App.showToast(App.getString(R.string.createWindow))
                }
                // 后退
                33 -> {
                    // Id 33 does the same as id 2.
                    activity.handleBack()
                }
            }
        }
    }
}

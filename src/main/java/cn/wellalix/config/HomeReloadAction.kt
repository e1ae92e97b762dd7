/*
 * Reloads the current page only when its PAGE_URL is "m:home"; otherwise does nothing.
 */
package cn.wellalix.config

import cn.wellalix.activity.BrowserActivity

/**
 * 刷新主页
 *
 */
class HomeReloadAction : (BrowserActivity) -> Unit {
    override fun invoke(it: BrowserActivity) {
        if (it.getCurrentPage()?.PAGE_URL == "m:home") {
            it.getCurrentPage()?.onReload()
        }
    }

}

/*
 * Sets every window pager's offscreen page limit to AppInfo.cachePageSize; frame must be non-null.
 */
package cn.wellalix.config

import cn.wellalix.activity.BrowserActivity

class MaxCachePageSizeAction : (BrowserActivity) -> Unit {
    override fun invoke(it: BrowserActivity) {
        it.frame!!.windows.forEach { ft->
            ft.mVp.offscreenPageLimit = AppInfo.cachePageSize
        }
    }
}

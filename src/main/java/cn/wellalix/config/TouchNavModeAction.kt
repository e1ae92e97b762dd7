/*
 * Reapplies touch navigation to the current page through the frame; skipped when either is null.
 */
package cn.wellalix.config

import cn.wellalix.activity.BrowserActivity

/**
 * 单击导航
 */
class TouchNavModeAction : (BrowserActivity) -> Unit {
    override fun invoke(it: BrowserActivity) {
        it.frame?.let {frame->
            it.getCurrentPage()?.let {
                frame.applyTouchNav(it)
            }
        }
    }
}

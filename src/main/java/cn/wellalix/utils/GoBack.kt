/*
 * Passes the back action to the browser activity's own back handling.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity

object GoBack: (BrowserActivity)->Unit {
    override fun invoke(it: BrowserActivity) {
        it.handleBack()
    }
}

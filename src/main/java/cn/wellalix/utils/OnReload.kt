/*
 * Reloads the page shown by the browser activity it is run against.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity

object OnReload: (BrowserActivity)->Unit {
    override fun invoke(it: BrowserActivity) {
            it.reloadPage()
    }
}

/*
 * Asks the browser activity's search component, when present, to update its engines.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity

object UpEngineList: (BrowserActivity)->Unit {
    override fun invoke(it: BrowserActivity) {
        it.search?.updateEngines()
    }
}

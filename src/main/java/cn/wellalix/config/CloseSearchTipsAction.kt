/*
 * Refreshes the search bar's engine list; does nothing without a search.
 */
package cn.wellalix.config

import cn.wellalix.activity.BrowserActivity

class CloseSearchTipsAction : (BrowserActivity) -> Unit {
    override fun invoke(it: BrowserActivity) {
        it.search?.updateEngines()
    }

}

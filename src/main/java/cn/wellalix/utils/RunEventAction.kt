/*
 * Runs a navigation event only when the current page's sign equals the event's page; a funt
 * starting with "page:" is sent to that page, and anything else goes to Manager.open.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.item.NavEventItem

class RunEventAction(private val event: NavEventItem) : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        val page = activity.currentPage
        if (page != null && page.PAGE_SIGN == event.page) {
            if (event.funt.startsWith("page:")) {
                // substring(5) drops the five characters of "page:", e.g. "page:reload" sends
                // "reload".
                page.sendSign(event.funt.substring(5))
            } else {
                Manager.open(event.funt)
            }
        }
    }
}

package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.page.Page

/**
 * Deferred action that adds the page it was built with to whichever browser activity it is invoked
 * on.
 */
class NewPageAction(private val page: Page) : (BrowserActivity) -> Unit {
    override fun invoke(activity: BrowserActivity) {
        activity.addPage(page)
    }
}

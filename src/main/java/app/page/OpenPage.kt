package app.page

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.page.Page

/** Opens the page in a new window in front. */
fun BrowserActivity.openPage(page: Page) {
    frame?.openPage(page, false)
}

/*
 * Calls onPageChanged on the browser activity only when the page passed in is still its current
 * page.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.page.Page

class PageChangeCheck(val page: Page): (BrowserActivity)->Unit {
    override fun invoke(it: BrowserActivity) {
        if(it.getCurrentPage() == page){
            App.withBrowserActivity {
                (it as BrowserActivity).onPageChanged()
            }
        }
    }
}

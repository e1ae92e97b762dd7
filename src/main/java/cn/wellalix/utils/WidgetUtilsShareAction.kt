/*
 * Shares a fixed text from the browser activity through KeyboardUtils.share.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity
import app.url.parse.KeyboardUtils

object WidgetUtilsShareAction:(BrowserActivity)->Unit{
    override fun invoke(activity: BrowserActivity) {
        KeyboardUtils.share(activity,null,"M浏览器：http://app.example")
    }
}

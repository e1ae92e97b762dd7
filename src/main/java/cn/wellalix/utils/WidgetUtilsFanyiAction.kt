/*
 * Shows the supplied FanyiDialog on the browser activity's fragment manager under the tag "fanyi".
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.dialog.FanyiDialog

class WidgetUtilsFanyiAction(private val fanyi:FanyiDialog):(BrowserActivity)->Unit{
    override fun invoke(it: BrowserActivity) {
        fanyi.apply {
            show(it.supportFragmentManager,"fanyi")
        }
    }
}

/*
 * Injects the script into the browser activity's current page through putScript when that page is
 * a WebPage, then shows one of two toast messages for the two cases.
 */
package cn.wellalix.utils

import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.config.item.ScriptItem
import cn.wellalix.page.web.WebPage

class ScriptRunAction(private val script: ScriptItem):(BrowserActivity)->Unit{
    override fun invoke(activity: BrowserActivity) {
        val page = activity.currentPage
        val msg = if(page is WebPage){
            page.putScript(script)
            "已注入"
        }else{
            "注入页面无效"
        }
        App.showToast(msg)
    }
}

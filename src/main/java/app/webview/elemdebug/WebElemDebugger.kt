/*
 * Connects an element-inspection panel to a web view and its page: it switches the web view's
 * element-debug mode and keeps the select button in step, hides or shows the web view while moving
 * the code view under the status bar, and asks page script for the selected element.
 */
package app.webview.elemdebug

import android.view.View
import android.widget.RelativeLayout
import cn.wellalix.config.App
import cn.wellalix.page.web.WebKt
import cn.wellalix.page.web.WebPage
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import ibuger.jizz.R
import app.webview.elemdebug.host.ElemDebugHost

/**
 * 元素检查器模块
 * 处理元素选择、调试
 */
class WebElemDebugger(
    private val web: WebKt,
    private val page: WebPage
) : ElemDebugHost {

    /**
     * 切换元素检查模式
     */
    override fun toggleElementDebug() {
        web.run {
            // Inside run, these members belong to WebKt; the button is set to the new state after
            // the mode changes.
            if(isElementDebugState){
                closeElementDebugMode()
                page.mElementDebugCodeView?.setSelectButtonState(false)
            }else {
                ininElementDebugMode()
                page.mElementDebugCodeView?.setSelectButtonState(true)
            }
        }
    }

    /**
     * 切换调试视图
     */
    override fun toggleDebugView() {
        val lp = page.mElementDebugCodeView?.layoutParams as RelativeLayout.LayoutParams

        val web = this.web as View
        // While the web view is hidden, the code view is placed below the status bar; showing the
        // web view removes that rule.
        if (web.visibility == View.GONE){
            web.visibility = View.VISIBLE
            lp.removeRule(RelativeLayout.BELOW)
        }else {
            lp.addRule(RelativeLayout.BELOW,R.id.statebar)
            web.visibility = View.GONE
        }
    }

    /**
     * 隐藏元素
     */
    override fun hideElements(hideElem: String) {
        WebUtils.removeElementDebugView(page)
    }

    /**
     * 获取选中的元素
     */
    override fun getSelectedElement() {
        // Without an active debug mode, a toast is shown and no script runs.
        if(!web.isElementDebugState){
            App.showToast("请先选中元素！")
            return
        }
        web.evaluateJavascript("javascript:mbrowser_element_getPatent()")
    }

    /**
     * 获取页面URL
     */
    override fun getUrl(): String = page.url

    /**
     * 获取WebKt实例
     */
    override fun getWeb(): WebKt = web
}

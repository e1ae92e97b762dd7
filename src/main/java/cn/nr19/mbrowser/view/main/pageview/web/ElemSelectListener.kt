/*
 * Routes element-debug results into the page's debug code view inside App.withBrowserActivity:
 * code 0 goes to setData, code 1 to setPatent, and other codes are ignored.
 */
package cn.nr19.mbrowser.view.main.pageview.web

import cn.wellalix.config.App

/**
 * 请求调试元素
 */
class ElemSelectListener(private val page: cn.wellalix.page.web.WebPage) : cn.wellalix.page.web.c.OnElementSelectCallbackListener {
    override fun select(code: Int, result: String) {
        App.withBrowserActivity {
            when (code) {
                0 -> {
                    page.mElementDebugCodeView?.setData(result)
                }
                1 -> {
                    page.mElementDebugCodeView?.setPatent(result)
                }
            }

        }

    }


}

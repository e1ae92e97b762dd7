package cn.wellalix.page.web

import cn.wellalix.config.type.State
import cn.wellalix.page.web.c.WebResItem

/** The state of the page loaded in one web view: its address, load stage, hide rules and the resource log. */
class WebLoadData {
    var url = ""
    var isKill = false
    var isPause = false
    var state = State.start
    var startLoadTime = 0L
    var hideElementStr = ""
    var hideCompleteElementRuleListString = ""
    var resAdSize = 0
    var isPutMxScript = false
    var isPutVideoLongSpeedScript = false
    var mWebMx: WebMxBridge? = null
    val resList = ArrayList<WebResItem>()

    /** A new page starts: the last page's log, counters and injected scripts are dropped. */
    fun onStart() {
        state = State.start
        startLoadTime = 0L
        hideElementStr = ""
        hideCompleteElementRuleListString = ""
        resAdSize = 0
        isPutMxScript = false
        isPutVideoLongSpeedScript = false
        synchronized(resList) { resList.clear() }
    }

    fun onPause() {
        isPause = true
    }

    fun onResume() {
        isPause = false
    }

    fun onKill() {
        isKill = true
        synchronized(resList) { resList.clear() }
    }

    fun addResItem(item: WebResItem) {
        synchronized(resList) { resList.add(item) }
    }
}

package app.webview.elemdebug.host

import cn.wellalix.page.web.WebKt

/** What the element inspector's code panel asks of the page it inspects. */
interface ElemDebugHost {
    fun toggleElementDebug()
    fun toggleDebugView()
    fun hideElements(hideElem: String)
    fun getSelectedElement()
    fun getUrl(): String
    fun getWeb(): WebKt
}

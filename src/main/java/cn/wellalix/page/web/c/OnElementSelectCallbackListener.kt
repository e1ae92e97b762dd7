package cn.wellalix.page.web.c

/** Receives what the element inspector's page script reports: code 0 the selected element, 1 its parent. */
interface OnElementSelectCallbackListener {
    fun select(code: Int, result: String)
}

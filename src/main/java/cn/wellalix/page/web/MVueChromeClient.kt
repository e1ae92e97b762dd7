package cn.wellalix.page.web

import android.webkit.WebChromeClient
import android.webkit.WebView

/** Passes MWebKt's load progress to its listener. */
class MVueChromeClient(private val web: MWebKt) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        web.nEventListener?.onProgressChanged(view, newProgress)
    }

}

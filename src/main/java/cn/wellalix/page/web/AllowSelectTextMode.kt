/*
 * Runs a TouchSimulator on a background thread at the web view's last touch-down point, truncated
 * to whole pixels; one second later, on the main thread, it reinstalls the view's long-click
 * listener and calls clearSelectText().
 */
package cn.wellalix.page.web

import android.os.Handler
import android.os.Looper
import app.core.web.TouchSimulator

class AllowSelectTextMode(var webView:MWebKt): Runnable {
    override fun run() {
        Thread(Runnable {
            val simulator = TouchSimulator(webView.nDownX.toInt(), webView.nDownY.toInt(),
                true)
            simulator.run()
        }).start()
        Handler(Looper.getMainLooper()).postDelayed({
            webView.setOnLongClickListener(webView.getLongClickListener())
            webView.evaluateJavascript("clearSelectText()")
        },1000)
    }
}

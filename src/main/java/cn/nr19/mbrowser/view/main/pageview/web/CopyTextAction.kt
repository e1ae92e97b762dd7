/*
 * Passes the held text and activity to KeyboardUtils.copyText, then shows a confirming toast.
 */
package cn.nr19.mbrowser.view.main.pageview.web

private class CopyTextAction(private val text: String) : kotlin.jvm.functions.Function1<android.app.Activity, kotlin.Unit> {
    override fun invoke(activity: android.app.Activity) {
        app.url.parse.KeyboardUtils.copyText(activity, text)
        cn.wellalix.config.App.showToast("已复制")
    }
}

/*
 * Public launcher that opens url with ACTION_VIEW when it is non-null and has five or more
 * characters; launch exceptions are printed and dropped.
 */
package cn.nr19.mbrowser.view.main.pageview.web

class ThirdViewUrl(private val url: String?) : kotlin.jvm.functions.Function1<android.app.Activity, kotlin.Unit> {
    override fun invoke(activity: android.app.Activity) {
        try {
            if (url != null && url.length >= 5) {
                val intent = android.content.Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = android.net.Uri.parse(url)
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

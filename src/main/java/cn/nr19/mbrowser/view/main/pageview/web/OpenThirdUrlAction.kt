/*
 * Opens url with an ACTION_VIEW intent when it is non-null and at least five characters long. It
 * then calls Manager.goBack even if nothing opened. An exception skips goBack and is swallowed.
 */
package cn.nr19.mbrowser.view.main.pageview.web

import cn.wellalix.utils.Manager

private class OpenThirdUrlAction(private val url: String?) : kotlin.jvm.functions.Function1<android.app.Activity, kotlin.Unit> {
    override fun invoke(activity: android.app.Activity) {
        try {
            if (url != null && url.length >= 5) {
                val intent = android.content.Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = android.net.Uri.parse(url)
                activity.startActivity(intent)
            }

            Manager.goBack()
        } catch (e: Exception) {

        }

    }
}

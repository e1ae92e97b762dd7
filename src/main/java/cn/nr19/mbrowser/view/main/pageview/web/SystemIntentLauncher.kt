/*
 * Starts the held intent from the activity it is invoked with; failures are not caught.
 */
package cn.nr19.mbrowser.view.main.pageview.web

private class SystemIntentLauncher(private val intent: android.content.Intent) : kotlin.jvm.functions.Function1<android.app.Activity, kotlin.Unit> {
    override fun invoke(activity: android.app.Activity) {
        activity.startActivity(intent)
    }
}

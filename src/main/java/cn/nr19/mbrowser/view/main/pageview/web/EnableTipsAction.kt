/*
 * When invoked, calls the stored listener with true from inside App.withBrowserActivity.
 */
package cn.nr19.mbrowser.view.main.pageview.web

private class EnableTipsAction(private val enableTipsListener: (Boolean) -> kotlin.Unit) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        cn.wellalix.config.App.withBrowserActivity {
            enableTipsListener.invoke(true)
        }

    }
}

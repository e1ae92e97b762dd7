/*
 * Receives the permission result for X5 setup. When access is granted, it enables the speedy
 * classloader setting and starts QbSdk.initX5Environment. The view-init callback records readiness
 * in AppInfo.webviewReady and reports it to listener.
 */
package cn.wellalix.utils

import android.app.Activity
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.page.web.WebPage
import com.tencent.smtt.sdk.QbSdk
import ibuger.jizz.R

internal class X5WebInitListener(private val listener: (Boolean) -> Unit, private val ctx: Activity) : (Boolean) -> Unit {
    /**
     * When granted is false, X5 is not initialised: the tip is shown and the listener gets false.
     */
    override fun invoke(granted: Boolean) {
        if (granted) {
            val map = HashMap<String, Any>()
            map["use_speedy_classloader"] = true

            QbSdk.initTbsSettings(map)

            QbSdk.initX5Environment(ctx, object : QbSdk.PreInitCallback {
                override fun onCoreInitFinished() {
                    // Both callbacks close the loading dialog, so it closes on whichever finishes
                    // first.
                    App.closeLoadingDialog()
                }

                override fun onViewInitFinished(arg0: Boolean) {
                    App.closeLoadingDialog()
                    AppInfo.webviewReady = arg0
                    listener(arg0)
                    // On failure, after listener has already received false, a text dialog is
                    // shown and an X5 debug page is added to the browser.
                    if (!arg0) {
                        DiaUtils.showTextDialog("启用X5内核失败，请进入调试界面后点击《安装线上内核》完成启用。若不需要X5可在通用设置中改为默认")
                        App.withBrowserActivity {
                            it.addPage(WebPage.newItemX5("http://debugtbs.qq.com/"))
                        }
                    }
                }
            })

        } else {
            DiaUtils.showTextDialog(App.getString(R.string.tips_noFileRead2WritePw))
            listener(false)
        }
    }
}

package app.url.parse

import android.view.View
import cn.wellalix.config.AppInfo

/** Places a full-screen view's content below the status bar, which the app draws under. */
class ViewBinder(view: View) {
    init {
        view.setPadding(view.paddingLeft, view.paddingTop + AppInfo.statusBarHeight, view.paddingRight, view.paddingBottom)
    }
}

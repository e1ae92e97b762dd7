package cn.wellalix.config

import android.app.Activity

/** Started by BrowserActivity. Update checks would ask the maker's server, which this build has no address for: nothing to do. */
object AppVersionManager {
    fun inin(activity: Activity) {
    }
}

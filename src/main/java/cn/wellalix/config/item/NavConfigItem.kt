package cn.wellalix.config.item

import android.preference.PreferenceManager
import cn.wellalix.config.AppInfo
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson

/**
 * The navigation bar's functions: u1..u4 and v1..v5 the buttons, f0..f4 the long-click slots
 * (NavBtnSetupView). AppInfo reads it from the pref navConfig.
 */
class NavConfigItem {
    var u1 = 0
    var u2 = 0
    var u3 = 0
    var u4 = 0
    var v1 = 0
    var v2 = 0
    var v3 = 0
    var v4 = 0
    var v5 = 0
    var f0 = 0
    var f1 = 0
    var f2 = 0
    var f3 = 0
    var f4 = 0

    companion object {
        /** Stores AppInfo.navConfigItem. */
        fun save() {
            PreferenceManager.getDefaultSharedPreferences(Utils.getApp()).edit()
                .putString("navConfig", Gson().toJson(AppInfo.navConfigItem)).apply()
        }
    }
}

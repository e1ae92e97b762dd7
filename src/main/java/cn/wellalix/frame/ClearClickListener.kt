/*
 * A click listener that hides the browser's search screen only when the clickNullContentExitSearch
 * preference is on; it is off by default.
 */
package cn.wellalix.frame

import android.view.View

import cn.wellalix.config.App

import common.util.AppUtils2

object ClearClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if(AppUtils2.getBoolean("clickNullContentExitSearch", false)) {
            App.withBrowserActivity { it.hideSearch() }
        }
    }
}

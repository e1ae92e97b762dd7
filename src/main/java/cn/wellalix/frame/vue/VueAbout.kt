/*
 * Shows one row holding the app's name and the installed version name, which it reads from the
 * package manager.
 */
package cn.wellalix.frame.vue

import android.content.Context
import cn.wellalix.config.App
import ibuger.jizz.R

/** The app's name and version. */
class VueAbout(context: Context) : VueListPage(context, App.getString(R.string.name_menu_about)) {
    override fun load(list: MutableList<VueRow>) {
        // Any failure of the lookup leaves info null, and the row then shows an empty version.
        val info = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            null
        }
        list.add(VueRow(App.getString(R.string.app_name), info?.versionName ?: ""))
    }
}

package cn.wellalix.config.item

import android.preference.PreferenceManager
import app.browser.page.model.PageEntry
import app.browser.widget.vp.VpAdapter
import cn.wellalix.config.App
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson

/**
 * The open windows, each as the list of its pages, kept as JSON in the pref curLoadData so that
 * BrowserActivity can open them again at the next start.
 */
class WindowDataItem {
    private var data = ArrayList<List<PageEntry>>()

    fun getData(): List<List<PageEntry>> = data

    /** Reads the windows of the browser activity and stores them. */
    fun save() {
        App.currentActivity?.frame?.windows?.forEach { window ->
            // A window whose view was never made has no pager yet.
            if (window.view != null)
                data.add((window.mVp.adapter as VpAdapter).pages.map { PageEntry(it.PAGE_NAME, it.PAGE_URL, null) })
        }
        PreferenceManager.getDefaultSharedPreferences(Utils.getApp()).edit()
            .putString("curLoadData", Gson().toJson(this)).commit()
    }
}

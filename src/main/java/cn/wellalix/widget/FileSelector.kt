package cn.wellalix.widget

import android.Manifest
import android.app.Activity
import cn.wellalix.utils.Pw

/** Picks a local file whose name ends in one of the extensions, after asking for storage access. */
object FileSelector {
    fun show(activity: Activity, event: (String) -> Unit, vararg exts: String) {
        Pw(FileSelectorMultiCallback(activity, event, arrayOf(*exts)),
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}

package app.url.parse

import android.app.Dialog
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils

/** Keeps the dialog a screen builds, so its buttons can close it. */
class DialogHolder(private val context: Context) {
    var dialog: Dialog? = null

    /** The activity to show the dialog on (the top one when there is one). */
    val activity: Context
        get() = ActivityUtils.getTopActivity() ?: context

    fun dismiss() {
        dialog?.dismiss()
    }
}

package app.url.parse

import android.app.Dialog
import android.content.Context
import cn.wellalix.config.App

/** Keeps the dialog a screen builds, so its buttons can close it. */
class DialogHolder(private val context: Context) {
    var dialog: Dialog? = null

    /** The activity to show the dialog on (the browser activity when there is one). */
    val activity: Context
        get() = App.currentActivity ?: context

    fun dismiss() {
        dialog?.dismiss()
    }
}

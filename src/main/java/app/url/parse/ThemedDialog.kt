package app.url.parse

import android.app.Dialog
import android.content.Context

/** A dialog with the given theme; once dismissed its holder no longer keeps it. */
class ThemedDialog(private val holder: DialogHolder, context: Context, theme: Int) : Dialog(context, theme) {
    override fun dismiss() {
        super.dismiss()
        if (holder.dialog === this) holder.dialog = null
    }
}

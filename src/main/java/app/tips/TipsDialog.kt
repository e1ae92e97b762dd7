package app.tips

import android.app.Dialog
import android.content.Context

/** Holds a tips dialog; DismissClickListener closes it. */
open class TipsDialog(context: Context) {
    @JvmField
    val dialog: Dialog = Dialog(context)
}

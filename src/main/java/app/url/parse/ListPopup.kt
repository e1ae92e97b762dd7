/*
 * show builds a new focusable PopupWindow on each call and remembers only the latest, which is the
 * one dismiss closes.
 */
package app.url.parse

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

/** A popup window shown at a screen position (or in the middle when the position is negative). */
class ListPopup(private val ctx: Context) {
    private var popup: PopupWindow? = null

    fun show(view: View, width: Int, height: Int, x: Float, y: Float) {
        val window = PopupWindow(view, width, height, true)
        window.setBackgroundDrawable(ColorDrawable(0))
        window.isOutsideTouchable = true
        popup = window
        // Without an Activity context nothing is shown, though popup already holds the window.
        val anchor = (ctx as? Activity)?.window?.decorView ?: return
        // One negative coordinate suffices: x = -1 with y = 300 still centres it.
        if (x < 0 || y < 0) window.showAtLocation(anchor, Gravity.CENTER, 0, 0)
        else window.showAtLocation(anchor, Gravity.NO_GRAVITY, x.toInt(), y.toInt())
    }

    fun dismiss() {
        popup?.dismiss()
    }
}

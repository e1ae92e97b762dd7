/*
 * Wraps a built view in an AlertDialog and shows it, then calls the listener with the dialog and
 * the activity so callers can wire buttons that dismiss it.
 */
package cn.wellalix.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager

import app.nav.util.DialogDismissListener
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

internal class NewViewAction(
    private val view: View,
    private val listener: (Dialog, Activity) -> Unit
) : (AppCompatActivity) -> Unit {

    override fun invoke(activity: AppCompatActivity) {

        val builder = AlertDialog.Builder(activity)
        builder.setView(view);
        val dialog = builder.create();
        dialog.show()
        activity.windowManager.defaultDisplay;
        dialog.setOnDismissListener(DialogDismissListener(dialog));
        // Cleared after show() so the soft keyboard can appear for text fields inside the custom
        // view.
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        listener.invoke(dialog,activity);
    }
}

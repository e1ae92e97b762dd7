/*
 * Click listener that dismisses its dialog, used for the colour dialog's Cancel button.
 */
package cn.wellalix.utils

import android.app.Dialog
import android.view.View

internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
	override fun onClick(view: View) {
		dialog.dismiss()
	}
}

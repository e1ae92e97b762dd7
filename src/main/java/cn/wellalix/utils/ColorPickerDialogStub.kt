/*
 * Wires the colour dialog's buttons: Cancel only dismisses, while Complete dismisses and then
 * reports the colour held in colorRef, the cell showColorDialog shares with the picker's
 * subscriber.
 */
package cn.wellalix.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import ibuger.jizz.R
import kotlin.jvm.internal.Ref

internal class ColorPickerDialogStub(val view: View, val listener: (Int) -> Unit, val colorRef: Ref.IntRef) : (Dialog, Activity) -> Unit {
    override fun invoke(dialog: Dialog, ctx: Activity) {
        view.findViewById<View>(R.id.btnCancel).setOnClickListener(DismissClickListener(dialog))
        view.findViewById<View>(R.id.btnComplete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                listener(colorRef.element)
            }
        })
    }
}

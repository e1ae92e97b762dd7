/*
 * Holds a NoopClickListener and can be called as a function that takes a Dialog and an Activity.
 */
package cn.wellalix.widget

import android.app.Activity
import android.app.Dialog
import app.tips.NoopClickListener

class DiaInputE2CodeShowHandler(
    private val noopClickListener: NoopClickListener
): (Dialog, Activity) -> Unit {
    override fun invoke(dialog: Dialog, ctx: Activity) {
        throw NullPointerException()
    }
}

package cn.wellalix.utils

import android.content.DialogInterface

/**
 * A dialog button's click listener that reports the button's own index ([which]) to the listener.
 */
internal class DialogWhichListener(private val listener: (Int) -> Unit, private val which: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, button: Int) {
        listener(which)
    }
}

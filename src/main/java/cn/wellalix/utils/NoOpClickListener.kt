/*
 * A dialog button listener that does nothing, with one shared instance for callers.
 */
package cn.wellalix.utils

import android.content.DialogInterface

class NoOpClickListener : DialogInterface.OnClickListener {

    companion object {
        @JvmField
        val instance = NoOpClickListener()
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {}
}

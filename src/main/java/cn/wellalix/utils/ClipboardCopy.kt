/*
 * Copies the stored text to the system clipboard when invoked with button 0, using an empty string
 * for null, then shows a confirmation toast.
 */
package cn.wellalix.utils

import android.content.ClipboardManager
import android.content.Context
import cn.wellalix.config.App

class ClipboardCopy(private val ctx: Context, private val text: String?) : Function1<Int, Unit> {
    override fun invoke(button: Int) {
        if (button == 0) {
            try {
                val cm = this.ctx.getSystemService("clipboard") as ClipboardManager
                cm.text = this.text ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
            App.showToast("已复制到剪辑版")
        }
    }
}

/*
 * On a long press, shows a dialog with the item's URL and copy and cancel buttons; choosing copy
 * puts the URL on the system clipboard and shows a toast.
 */
package cn.wellalix.page.videoplayer

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import cn.wellalix.config.App
import cn.wellalix.utils.DiaUtils
import ibuger.jizz.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ItemLongClickHandler(private val page: VideoPage) : BaseQuickAdapter.OnItemLongClickListener {
    override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int): Boolean {
        // A missing item, where itemAt returns null, shows empty text rather than failing.
        val shownUrl = page.videoList().itemAt(i)?.url ?: ""
        val buttons = arrayOf(App.getString(R.string.copy), App.getString(R.string.cancel))
        DiaUtils.text(shownUrl, buttons[0], buttons[1]) {
            when (it) {
                0 -> {
                    // The URL is read again when the button is pressed, so it reflects the list at
                    // that moment rather than at the long press.
                    val url = page.videoList().itemAt(i)?.url

                    try {
                        (App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = url ?: ""
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    App.showToast(App.getString(R.string.tipsCopyComplete))
                }
            }
        }
        // The long press is consumed, so the item's click (which plays it) doesn't follow.
        return true
    }
}

/*
 * Shows a list of ListItem rows in a popup near the given point. It reports the tapped position
 * and, when a long-click callback is given, the long-pressed one. Both handlers call their
 * callback before closing the popup.
 */
package cn.wellalix.utils

import android.view.View
import android.widget.FrameLayout

import app.url.parse.KeyboardUtils
import app.url.parse.ListPopup
import cn.wellalix.config.App
import cn.wellalix.widget.listview.ListItem
import cn.wellalix.widget.listview.ListView
import cn.wellalix.widget.listview.setupLayout
import cn.wellalix.widget.listview.set
import ibuger.jizz.R
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class RadioMini2Action(
    private val style: Int,
    private val list: List<ListItem>,
    private val listener: (Int) -> Unit,
    private val onLongClickListener: ((Int) -> Unit)?,
    private val width: Int,
    private val downX: Float,
    private val downY: Float
) : (AppCompatActivity) -> Unit {

    override fun invoke(activity: AppCompatActivity) {
        // An empty list returns at once, so no popup is created or shown.
        if (list.isEmpty()) return
        val popup = ListPopup(activity)
        val view = ListView(activity)
        view.setBackgroundColor(App.getColor(R.color.back))
        // Style 1 always uses item_tt. Any other style uses item_tt only when the first item's
        // name contains ">", and all rows share that layout. For example, "Edit > Copy" gives
        // item_tt and "Copy" gives item_tt_center, and a null name counts as "".
        val layoutId = when (style) {
            1-> R.layout.item_tt
            else->if ((list[0].name ?: "").contains(">")) R.layout.item_tt else R.layout.item_tt_center
        }
        view.setupLayout(layoutId)
        view.set(list)
        view.nAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(d1: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                listener.invoke(i)
                popup.dismiss()
            }
        }
        // Without a long-click callback, no long-press handler is set on the adapter.
        if (onLongClickListener != null) {
            view.nAdapter?.onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener {
                override fun onItemLongClick(d1: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int): Boolean {
                    onLongClickListener.invoke(i)
                    popup.dismiss()
                    return false
                }
            }
        }
        // width goes through dp2px, so 150 gives 450 px at density 3. The height wraps its
        // content.
        popup.show(view, KeyboardUtils.dp2px(activity, width), FrameLayout.LayoutParams.WRAP_CONTENT, downX, downY)

    }
}

/*
 * Shows a list of IListItem rows in a popup near the given point. It reports the tapped position
 * and, when a long-click callback is given, the long-pressed one. Each handler calls its callback
 * before closing the popup.
 */
package cn.wellalix.utils

import android.view.View
import android.widget.FrameLayout

import app.url.parse.KeyboardUtils
import app.url.parse.ListPopup
import cn.wellalix.config.App
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import cn.nr19.u.view.list.i.setupView
import ibuger.jizz.R
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class RadioMiniAction(
    private val dataList: List<IListItem>,
    private val style: Int,
    private val listener: (Int) -> Unit,
    private val onLongClickListener: ((Int) -> Unit)?,
    private val width: Int,
    private val downX: Float,
    private val downY: Float
) : (AppCompatActivity) -> Unit {

    override fun invoke(activity: AppCompatActivity) {
        val popup = ListPopup(activity);
        val view = IListView(activity);
        view.setBackgroundColor(App.getColor(R.color.back))
        // An empty list returns here, after the popup and list view are built but before anything
        // is shown.
        if(dataList.size==0)return
        // Style 1 always uses item_tt. Any other style uses item_tt only when the first item's
        // name contains ">", and all rows share that layout. For example, "Open > Tab" gives
        // item_tt and "Open" gives item_tt_center, and a null name counts as "".
        val layoutId=when(style){
            1->R.layout.item_tt
            else->if((dataList[0].name?:"").contains(">"))R.layout.item_tt else R.layout.item_tt_center
        }
        view.setupView(layoutId)
        view.list.addAll(dataList);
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
                    popup.dismiss();
                    return false
                }
            }
        }
        // width goes through dp2px, so 150 gives 450 px at density 3. The height wraps its
        // content.
        popup.show(view, KeyboardUtils.dp2px(activity, width), FrameLayout.LayoutParams.WRAP_CONTENT, downX, downY)


    }
}

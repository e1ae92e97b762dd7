package cn.wellalix.utils

import android.view.View
import cn.wellalix.widget.listview.ListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class ListItemClickListener(
    private val listView: ListView
) : BaseQuickAdapter.OnItemClickListener {

    /**
     * Flips the tapped item's selection, tells the select-change listener (which sets the
     * select-all box) as a switch's flip does, and redraws only that row.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
        listView.getItem(i)?.isSelected = !(listView.getItem(i)?.isSelected)!!;
        listView.nAdapter?.onSelectChangeListener?.invoke(listView.getItem(i)!!.isSelected, i)
        listView.notifyItemChanged(i)
    }
}

package cn.wellalix.utils

import android.view.View
import cn.wellalix.widget.listview.ListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class ListItemClickListener(
    private val listView: ListView
) : BaseQuickAdapter.OnItemClickListener {

    /**
     * Flips the tapped item's selection and redraws only that row.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
        listView.getItem(i)?.isSelected = !(listView.getItem(i)?.isSelected)!!;
        listView.notifyItemChanged(i)
    }
}

package cn.wellalix.utils

import android.view.View
import cn.wellalix.widget.listview.ListView
import o.e.a.c.a.d
import o.e.a.c.a.g

internal class ListItemClickListener(
    private val listView: ListView
) : d.c {

    /**
     * Flips the tapped item's selection and redraws only that row.
     */
    override fun a(adapter: d<Any, g>?, view: View?, i: Int) {
        listView.getItem(i)?.isSelected = !(listView.getItem(i)?.isSelected)!!;
        listView.notifyItemChanged(i)
    }
}

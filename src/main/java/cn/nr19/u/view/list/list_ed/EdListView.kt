/*
 * The adapter is built on list itself, so set and addItem change that list in place and then
 * notify the adapter.
 */
package cn.nr19.u.view.list.list_ed

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.view.list.edit.adapter.EdListAdapter
import cn.wellalix.widget.listview.ListItem

/** A settings list: one row per ListItem, with its adapter built at once. */
class EdListView(context: Context) : RecyclerView(context) {
    val list: MutableList<ListItem> = mutableListOf()
    var nAdapter: EdListAdapter? = EdListAdapter(list)

    init {
        layoutManager = LinearLayoutManager(context)
        nAdapter?.bindToRecyclerView(this)
        overScrollMode = OVER_SCROLL_NEVER
    }

    fun set(items: List<ListItem>) {
        list.clear()
        list.addAll(items)
        nAdapter?.notifyDataSetChanged()
    }

    fun addItem(item: ListItem) {
        list.add(item)
        // After the add, the new row sits at size - 1, e.g. 3 for a fourth item.
        nAdapter?.notifyItemInserted(list.size - 1)
    }

    /**
     * Out-of-range positions, e.g. -1, give null rather than throwing.
     */
    fun getItem(position: Int): ListItem? = list.getOrNull(position)
}

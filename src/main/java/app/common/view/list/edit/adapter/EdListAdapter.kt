package app.common.view.list.edit.adapter

import app.widget.list.ListViewAdapter
import cn.wellalix.widget.listview.ListItem
import ibuger.jizz.R

/**
 * The adapter of a settings list (EdListView): rows of item_i2_swith, a name, a value (msg) and a switch on
 * the item's selected flag. Flipping a switch hands the position and the item to [onEditListener].
 */
class EdListAdapter(data: MutableList<ListItem>) : ListViewAdapter(R.layout.item_i2_swith, data) {
    @JvmField
    var onEditListener: ((Int, ListItem) -> Unit)? = null

    init {
        onSwitchChange = { _, position -> data.getOrNull(position)?.let { onEditListener?.invoke(position, it) } }
    }
}

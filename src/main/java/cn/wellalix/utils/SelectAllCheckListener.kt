/*
 * Sets every item's selection to the box's new state and redraws the whole list;
 * BatchSelectEditerAction removes it while it syncs the box to the items.
 */
package cn.wellalix.utils

import android.widget.CompoundButton
import cn.wellalix.widget.listview.ListView

internal class SelectAllCheckListener(
        private val listView: ListView
) : CompoundButton.OnCheckedChangeListener
{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        for (v in listView.list) {
            v.isSelected = isChecked
        }
        listView.notifyDataChanged()
    }
}

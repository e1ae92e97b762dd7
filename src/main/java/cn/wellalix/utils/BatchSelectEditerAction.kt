/*
 * Shows a list in a dialog where the user ticks items one at a time or all at once with a
 * select-all box, then reports the ticked items when the first button is pressed. The select-all
 * box and the adapter's select-change listener keep each other in step. The box sets every item,
 * and each item change works out again whether the box should be on. The built view goes to
 * NewViewAction through App.withBrowserActivity, and the buttons are wired only once the dialog
 * exists.
 */
package cn.wellalix.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import cn.wellalix.config.App
import cn.wellalix.widget.listview.ListItem
import cn.wellalix.widget.listview.ListView
import cn.wellalix.widget.listview.setupLayout
import cn.wellalix.widget.listview.set
import ibuger.jizz.R
import androidx.appcompat.app.AppCompatActivity

internal class BatchSelectEditerAction(
    private val listLayout: Int,
    private val layoutColumnCount: Int,
    private val list: List<ListItem>,
    private val title: String,
    private val btn0Name: String,
    private val btn1Name: String,
    private val selectCallback: (List<ListItem>) -> Unit
) : (AppCompatActivity) -> Unit {

    override fun invoke(activity: AppCompatActivity) {
        val view = View.inflate(activity, R.layout.widget_list_batch_selected_editer, null)
        val listView = view.findViewById<ListView>(R.id.listView)
        listView.setupLayout(listLayout, layoutColumnCount)
        listView.set(list)
        val btn0 = view.findViewById<TextView>(R.id.btn0)
        val btn1 = view.findViewById<TextView>(R.id.btn1)
        val ttTitle = view.findViewById<View>(R.id.ttTitle)
        // The title is set only when this view is a TextView; otherwise no title text is set.
        if (ttTitle is TextView) {
            ttTitle.text = title
        }
        btn0.text = btn0Name
        btn1.text = btn1Name
        val selectAll = view.findViewById<CheckBox>(R.id.selectEdAll)
        selectAll.setOnCheckedChangeListener(SelectAllCheckListener(listView))

        // Runs after an item's selection changes: ListItemClickListener, which is set as the item
        // click listener below, flips the item and then calls this. It checks every item again, so
        // with three items all ticked the box turns on, and unticking one turns it off.
        listView.nAdapter?.onSelectChangeListener = { selected, position ->
            var allSelected = false
            // 检查是否全选（空列表视为未全选）
            for (v in listView.list) {
                if (!v.isSelected) {
                    allSelected = false
                    break
                }
                allSelected = true
            }
            // Set with its listener off, so that a change here does not set every item to it
            if (selectAll.isChecked != allSelected) {
                selectAll.setOnCheckedChangeListener(null)
                selectAll.isChecked = allSelected
                selectAll.setOnCheckedChangeListener(SelectAllCheckListener(listView))
            }
            listView.getItem(position)?.isSelected = selected;
        };
        listView.nAdapter?.onItemClickListener = ListItemClickListener(listView);

        val dialogListener: (Dialog, Activity) -> Unit = { dialog, _ ->
            btn0.setOnClickListener {
                // Dismisses before the callback runs. The callback gets the ticked items of the
                // constructor's list in list order, and an empty list when none are ticked.
                dialog.dismiss();
                val checkLs = mutableListOf<ListItem>();
                for (v in list) {
                    if (v.isSelected) {
                        checkLs.add(v);
                    }
                }
                selectCallback.invoke(checkLs)
            }
            btn1.setOnClickListener {
                dialog.dismiss()
            }
        }

        App.withBrowserActivity(NewViewAction(view, dialogListener))
    }

}

/*
 * Shows a titled dialog of ListItem rows in the item_t2 layout and reports the position that is
 * tapped.
 */
package cn.wellalix.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView

import cn.wellalix.config.App
import cn.wellalix.widget.listview.ListItem
import cn.wellalix.widget.listview.ListView
import cn.wellalix.widget.listview.setupLayout
import cn.wellalix.widget.listview.set
import ibuger.jizz.R
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** 使用基础列表组件的 dialog 弹窗 */
internal class ListDialogAction(
    private val title: String,
    private val list: List<ListItem>,
    private val listener: (Int) -> Unit
) : (AppCompatActivity) -> Unit {

    override fun invoke(activity: AppCompatActivity) {
        val view = View.inflate(activity, R.layout.utils_dialog_list, null)
        val ttTitle = view.findViewById<TextView>(R.id.ttTitle)
        val listView = view.findViewById<ListView>(R.id.listView)

        ttTitle.text = title
        listView.setupLayout(R.layout.item_t2)
        listView.set(list)

        val dialogListener: (Dialog, Activity) -> Unit = { dialog, _ ->
            listView.nAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(d1: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                    dialog.dismiss()
                    listener.invoke(i)
                }
            }
        }

        App.withBrowserActivity(NewViewAction(view, dialogListener))
    }
}

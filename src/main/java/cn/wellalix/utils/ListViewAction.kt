/*
 * Shows a list of IListItem rows either in a dialog or in a popup, and reports the tapped
 * position. The width chooses the mode: 0 means a dialog, and any other value means a popup of
 * that width, passed to ListPopup.show unchanged.
 */
package cn.wellalix.utils

import android.app.Activity
import android.app.Dialog
import android.view.View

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

internal class ListViewAction(
    private val list: List<IListItem>,
    private val width: Int,
    private val listener: (Int) -> Unit
) : (AppCompatActivity) -> Unit {

    override fun invoke(activity: AppCompatActivity) {
        val view = IListView(activity)
        view.setBackgroundColor(App.getColor(R.color.back))
        view.setupView(R.layout.item_t2)
        view.list.addAll(list)
        // The padding is 10 dp converted by dp2px, for example 30 px at density 3.
        val i = KeyboardUtils.dp2px(activity, 10)
        view.setPadding(0, i, 0, i)
        // In dialog mode the click listener is attached only once the dialog exists, and the
        // dialog is dismissed before the listener runs.
        if (width == 0) {
            val dialogListener: (Dialog, Activity) -> Unit = { dialog, _ ->
                view.nAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(d1: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                        dialog.dismiss()
                        listener.invoke(i)
                    }
                }
            }

            App.withBrowserActivity(NewViewAction(view, dialogListener));
        } else {
            val popup = ListPopup(activity);
            // In popup mode the listener runs first and the popup closes afterwards, the reverse
            // of the dialog branch.
            view.nAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(d1: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                    listener.invoke(i)
                    popup.dismiss()
                }
            }
            // Unlike RadioMiniAction, this code does not convert width through dp2px.
            popup.show(view, width, -2, -2f, -2f)
        }
    }
}

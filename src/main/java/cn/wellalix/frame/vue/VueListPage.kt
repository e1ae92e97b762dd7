package cn.wellalix.frame.vue

import android.content.Context
import android.view.View
import android.widget.Switch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.list.TitledPage
import cn.wellalix.config.App
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import common.util.AppUtils2
import ibuger.jizz.R

/**
 * One row of a settings or record list. A row with a key is a switch over that boolean pref
 * (default def); otherwise tapping runs onClick and a long press runs onLongClick.
 */
class VueRow(val name: String, var msg: String = "", val key: String? = null, val def: Boolean = false,
             val onLongClick: (() -> Unit)? = null, val onClick: (() -> Unit)? = null) {
    var on = if (key != null) AppUtils2.getBoolean(key, def) else false
}

/** The list page that the Vue pages build: a title bar and a list of VueRow filled by load(). */
abstract class VueListPage(context: Context, title: String) : TitledPage(context, null) {

    val rows = ArrayList<VueRow>()
    val listView = RecyclerView(context)
    val nAdapter = object : BaseQuickAdapter<VueRow, BaseViewHolder>(R.layout.item_vue_row, rows) {
        override fun convert(helper: BaseViewHolder, item: VueRow) {
            helper.setText(R.id.name, item.name).setText(R.id.msg, item.msg)
            helper.getView<View>(R.id.msg).visibility = if (item.msg.isEmpty()) View.GONE else View.VISIBLE
            val switch = helper.getView<Switch>(R.id.switch1)
            switch.visibility = if (item.key != null) View.VISIBLE else View.GONE
            switch.isChecked = item.on
        }
    }

    init {
        setName(title)
        btnAdd?.visibility = View.GONE
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = nAdapter
        nAdapter.setOnItemClickListener { _, _, position ->
            val row = rows[position]
            if (row.key != null) {
                row.on = !row.on
                AppUtils2.putBoolean(row.key, row.on)
                onSwitch(row)
                nAdapter.notifyItemChanged(position)
            } else row.onClick?.invoke()
        }
        nAdapter.setOnItemLongClickListener { _, _, position ->
            rows[position].onLongClick?.invoke()
            true
        }
        setView(listView)
        reload()
    }

    /** Builds the rows again, off the UI thread, then shows them. */
    fun reload() {
        App.runInBackground {
            val list = ArrayList<VueRow>()
            load(list)
            App.runOnUiAsync {
                rows.clear()
                rows.addAll(list)
                nAdapter.notifyDataSetChanged()
            }
        }
    }

    abstract fun load(list: MutableList<VueRow>)

    /** Called after a switch row changed its pref, for pages whose settings also live in AppInfo. */
    open fun onSwitch(row: VueRow) {}

    override fun onReload() = reload()
}

package app.widget.list

import android.annotation.SuppressLint
import android.text.Html
import android.view.MotionEvent
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.wellalix.widget.listview.ListItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ibuger.jizz.R

/**
 * The adapter of cn.wellalix.widget.listview.ListView: each row shows the item's name (as HTML), msg, image
 * and, where the layout has one, a switch bound to the item's selected flag.
 */
open class ListViewAdapter(layoutRes: Int, data: MutableList<ListItem>) :
    BaseQuickAdapter<ListItem, BaseViewHolder>(layoutRes, data) {
    /** Called when a row is touched, with its holder (ListView starts a drag with it). */
    var onHolderClick: ((RecyclerView.ViewHolder) -> Unit)? = null
    /** Called with (selected, position) when a row's switch is flipped. */
    var onSwitchChange: ((Boolean, Int) -> Unit)? = null
    /** Also called with (selected, position) when a row's switch or check box is flipped. */
    var onSelectChangeListener: ((Boolean, Int) -> Unit)? = null
    /** With selectable, a selected row's name takes selectColor; 0 keeps the layout's colours. */
    var selectable = false
    var selectColor = 0
    var textColor = 0
    /** Child views whose clicks go to the item-child-click listener. */
    var childClickIds: IntArray = IntArray(0)
    /** Whether rows may be edited (read by the screens that edit them). */
    @JvmField
    var itemEditable = false
    /** Without it the rows' switches are hidden. */
    @JvmField
    var itemSelectable = true

    fun attachTo(view: RecyclerView) = bindToRecyclerView(view)

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: ListItem) {
        helper.getView<TextView?>(R.id.name)?.let {
            it.text = Html.fromHtml(item.name ?: "")
            val color = if (selectable && item.selected) selectColor else textColor
            if (color != 0) it.setTextColor(color)
        }
        helper.getView<TextView?>(R.id.msg)?.text = Html.fromHtml(item.msg ?: "")
        if (item.imgId != 0) helper.getView<ImageView?>(R.id.img)?.setImageResource(item.imgId)
        helper.getView<CompoundButton?>(R.id.switch1)?.let {
            it.visibility = if (itemSelectable) android.view.View.VISIBLE else android.view.View.GONE
            it.setOnCheckedChangeListener(null)
            it.isChecked = item.selected
            it.setOnCheckedChangeListener { _, b ->
                item.selected = b
                onSwitchChange?.invoke(b, helper.adapterPosition)
                onSelectChangeListener?.invoke(b, helper.adapterPosition)
            }
        }
        for (id in childClickIds) if (helper.getView<android.view.View?>(id) != null) helper.addOnClickListener(id)
        helper.itemView.setOnTouchListener { _, e ->
            if (e.action == MotionEvent.ACTION_DOWN) onHolderClick?.invoke(helper)
            false
        }
    }

}

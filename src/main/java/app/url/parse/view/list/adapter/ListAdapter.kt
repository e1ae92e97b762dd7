package app.url.parse.view.list.adapter

import android.annotation.SuppressLint
import android.text.Html
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nr19.u.view.list.i.IListItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ibuger.jizz.R

/**
 * The adapter of IListView: each row shows the item's name (as HTML, in the item's colour when it has one),
 * msg and image. With touchDrag, touching a row hands its holder to onItemTouch (the view's drag helper).
 */
class ListAdapter(layoutRes: Int, list: MutableList<IListItem>, private val touchDrag: Boolean) :
    BaseQuickAdapter<IListItem, BaseViewHolder>(layoutRes, list) {
    var onItemTouch: ((RecyclerView.ViewHolder) -> Unit)? = null
    /** The view's layout type (2 is the staggered grid). */
    var layoutType = 0
    /** The width of a staggered cell; rows of layout type 2 take it. */
    var itemSize = 0
    var isAutoHideView = true
    /** Whether more rows may be loaded at the end. */
    var loadMoreEnable = false

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: IListItem) {
        helper.getView<TextView?>(R.id.name)?.let {
            it.text = Html.fromHtml(item.name ?: "")
            if (item.color != 0) it.setTextColor(item.color)
        }
        helper.getView<TextView?>(R.id.msg)?.text = item.msg ?: ""
        if (item.imgId != 0) helper.getView<ImageView?>(R.id.img)?.setImageResource(item.imgId)
        if (layoutType == 2 && itemSize > 0) helper.itemView.layoutParams.width = itemSize
        if (touchDrag) helper.itemView.setOnTouchListener { _, e ->
            if (e.action == MotionEvent.ACTION_DOWN) onItemTouch?.invoke(helper)
            false
        }
    }
}

/*
 * Shows the VideoPlayListItem entries of its own list in a grid of four columns, through an
 * adapter that reads that same list. A change to the list or to selected is followed by a full
 * refresh of the adapter. The row whose adapter position equals selected takes the select color,
 * and every other row takes the text color.
 */
package cn.wellalix.page.videoplayer.list

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import cn.wellalix.config.App
import ibuger.jizz.R

/**
 * The play list of a video page (episodes), in a grid of four; the selected item is marked.
 */
class PlayListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    val list = ArrayList<VideoPlayListItem>()
    /**
     * -1 marks no selection, since no adapter position equals it. Setting any value redraws every
     * row.
     */
    var selected = -1
        set(value) {
            field = value
            nAdapter.notifyDataSetChanged()
        }

    val nAdapter = object : BaseQuickAdapter<VideoPlayListItem, BaseViewHolder>(R.layout.item_playlist, list) {
        override fun convert(helper: BaseViewHolder, item: VideoPlayListItem) {
            helper.setText(R.id.ttName, item.name)
                .setTextColor(R.id.ttName, App.getColor(if (helper.adapterPosition == selected) R.color.select else R.color.text))
        }
    }

    init {
        layoutManager = GridLayoutManager(context, 4)
        nAdapter.bindToRecyclerView(this)
    }

    /**
     * Gives null for a position outside the list instead of throwing.
     */
    fun itemAt(position: Int): VideoPlayListItem? = list.getOrNull(position)

    fun setItems(items: List<VideoPlayListItem>) {
        list.clear()
        list.addAll(items)
        nAdapter.notifyDataSetChanged()
    }
}

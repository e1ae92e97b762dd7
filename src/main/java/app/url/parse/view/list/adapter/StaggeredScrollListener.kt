package app.url.parse.view.list.adapter

import androidx.recyclerview.widget.RecyclerView
import cn.wellalix.widget.listview.utils.IStaggeredGridLayoutManager

/** With gap handling off, the staggered lanes are laid out again whenever scrolling stops, so no gaps stay. */
class StaggeredScrollListener(private val manager: IStaggeredGridLayoutManager) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) manager.invalidateSpanAssignments()
    }
}

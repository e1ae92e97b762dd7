/*
 * Routes an adapter item click to the owning VideoPage by a fixed type code: 0 forwards the
 * position as a click, 1 forwards it as a long click, and any other code throws.
 */
package cn.wellalix.page.videoplayer

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ItemClickHandler constructor(private val type: Int, private val owner: Any) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        when (type) {
            0 -> (owner as VideoPage).onClickItem(i)
            1 -> (owner as VideoPage).onLongClickItem(i)
            else -> throw NullPointerException()
        }
    }
}

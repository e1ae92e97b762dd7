package cn.nr19.u.view.list

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** A grid layout manager whose scrolling can be switched off. */
class IGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    var scrollEnabled = true

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = scrollEnabled && super.canScrollHorizontally()
}

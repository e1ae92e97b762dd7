package cn.wellalix.widget.listview.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A linear layout manager whose scrolling can be switched off. */
class ILinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    var scrollEnabled = true

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = scrollEnabled && super.canScrollHorizontally()
}

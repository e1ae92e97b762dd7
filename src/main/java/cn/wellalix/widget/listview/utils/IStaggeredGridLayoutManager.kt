package cn.wellalix.widget.listview.utils

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/** The staggered grid of IListView's layout type 2 (one lane per column). */
class IStaggeredGridLayoutManager(spanCount: Int, orientation: Int) : StaggeredGridLayoutManager(spanCount, orientation)

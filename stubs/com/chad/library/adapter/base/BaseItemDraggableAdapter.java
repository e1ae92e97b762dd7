// A small stand-in for BaseRecyclerViewAdapterHelper (2.x API), which no registry serves: only the members this
// project calls. Written from its callers here.
package com.chad.library.adapter.base;

import java.util.List;

/**
 * The base of the home page's tile adapter. The only caller (HomeLpage) does the drag itself, with its own
 * ItemTouchHelper that swaps its list and calls notifyItemMoved, so nothing beyond BaseQuickAdapter is needed.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}

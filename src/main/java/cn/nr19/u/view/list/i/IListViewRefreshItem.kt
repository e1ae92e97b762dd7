/*
 * Callback behind re(position) that redraws only the row at itemPosition when an adapter exists.
 */
package cn.nr19.u.view.list.i

import cn.wellalix.activity.BrowserActivity

class IListViewRefreshItem(val listView:IListView,val itemPosition: Int):(BrowserActivity)->Unit{
    override fun invoke(it: BrowserActivity) {
        listView.nAdapter ?.notifyItemChanged(itemPosition)
    }
}

/*
 * Callback that redraws every row of the list, skipped when no adapter is set.
 */
package cn.nr19.u.view.list.i

import cn.wellalix.activity.BrowserActivity

class IListViewDelItem(val listView: IListView):(BrowserActivity)->Unit{
    override fun invoke(it: BrowserActivity) {
        listView.nAdapter?.notifyDataSetChanged()
    }
}

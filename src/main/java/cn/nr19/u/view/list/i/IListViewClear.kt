/*
 * Callback used by IListView.clear that redraws every row, doing nothing without an adapter.
 */
package cn.nr19.u.view.list.i

import cn.wellalix.activity.BrowserActivity

class IListViewClear(val listView: IListView):(BrowserActivity)->Unit{
    override fun invoke(it: BrowserActivity) {
        if (listView.nAdapter != null) {
            listView.nAdapter!!.notifyDataSetChanged()
        }
    }

}

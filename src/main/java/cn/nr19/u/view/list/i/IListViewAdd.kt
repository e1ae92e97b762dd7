/*
 * Callback that redraws the list's last row; it needs an adapter to exist.
 */
package cn.nr19.u.view.list.i

import cn.wellalix.activity.BrowserActivity

class IListViewAdd(val listView: IListView):(BrowserActivity)->Unit{
    override fun invoke(it: BrowserActivity) {
        listView.nAdapter!!.notifyItemChanged(listView.list.size - 1)
    }
}

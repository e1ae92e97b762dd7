/*
 * Opens the URL of the tapped row in the wrapped ListView through Manager; a row with no URL is
 * opened as an empty string.
 */
package app.ui.list;

import android.view.View;

import cn.wellalix.utils.Manager;
import cn.wellalix.widget.listview.ListView;

public final class ItemClickListener implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {
    public final ListView listView;

    public ItemClickListener(ListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        String url = this.listView.getItemUrl(position);
        Manager.INSTANCE.open(url == null ? "" : url);
    }
}

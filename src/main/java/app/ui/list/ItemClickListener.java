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
    public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adp, View view, int i) {
        String url = this.listView.getItemUrl(i);
        // A missing URL is passed on as an empty string, so open never receives null.
        Manager.INSTANCE.open(url == null ? "" : url);
    }
}

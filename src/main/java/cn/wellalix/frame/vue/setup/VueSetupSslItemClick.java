package cn.wellalix.frame.vue.setup;

import android.view.View;

import cn.nr19.u.view.list.list_ed.EdListView;
import cn.wellalix.widget.listview.ListItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import common.util.AppUtils2;

/** A tap on an SSL setting flips its switch; the row's url holds the pref key. */
public final class VueSetupSslItemClick implements BaseQuickAdapter.OnItemClickListener {
    private final EdListView list;

    public VueSetupSslItemClick(EdListView list) {
        this.list = list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ListItem item = list.getItem(position);
        if (item == null) return;
        item.selected = !item.selected;
        AppUtils2.putBoolean(item.url, item.selected);
        list.getNAdapter().notifyItemChanged(position);
    }
}

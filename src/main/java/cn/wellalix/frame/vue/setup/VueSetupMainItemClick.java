/*
 * Opens, through Manager, the address held in the tapped row's url; a null item or a row without a
 * url does nothing.
 */
package cn.wellalix.frame.vue.setup;

import android.view.View;

import app.browser.page.setup.MainSetupPage;
import cn.nr19.u.view.list.list_ed.EdListView;
import cn.wellalix.utils.Manager;
import cn.wellalix.widget.listview.ListItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

/** A tap on the main settings list opens that settings page (its ":setup/key" address). */
public final class VueSetupMainItemClick implements BaseQuickAdapter.OnItemClickListener {
    private final MainSetupPage page;
    private final EdListView list;

    public VueSetupMainItemClick(MainSetupPage page, EdListView list) {
        this.page = page;
        this.list = list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ListItem item = list.getItem(position);
        // The url is the ":setup/" address VueSetupMainLoader gave the row.
        if (item != null && item.url != null) Manager.open(item.url);
    }
}

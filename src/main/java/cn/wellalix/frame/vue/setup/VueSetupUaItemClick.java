/*
 * Handles taps on the user-agent list. A row with an id of 0 or less is selected at once. Any
 * other row opens a three-choice dialog: index 0 selects, 1 edits through the shared add dialog,
 * and any other index deletes.
 */
package cn.wellalix.frame.vue.setup;

import android.view.View;

import cn.wellalix.config.App;
import cn.wellalix.config.AppInfo;
import cn.wellalix.config.sql.UaSql;
import cn.wellalix.utils.DiaUtils;
import cn.wellalix.utils.OnReload;
import cn.wellalix.widget.listview.ListItem;
import cn.wellalix.widget.listview.ListView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import common.util.AppUtils2;
import ibuger.jizz.R;
import kotlin.Unit;
import org.litepal.LitePal;

/**
 * A tap on a user agent selects it (AppInfo.selectUserAgent, pref "selectUa") and reloads the page; a
 * saved agent (id above 0) first offers select, edit and delete.
 */
public final class VueSetupUaItemClick implements BaseQuickAdapter.OnItemClickListener {
    private final ListView list;

    public VueSetupUaItemClick(ListView list) {
        this.list = list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ListItem item = list.getItem(position);
        if (item == null) return;
        if (item.id <= 0) {
            select(item, position);
            return;
        }
        DiaUtils.Companion.redio_mini(-1f, -1f, i -> {
            if (i == 0) select(item, position);
            else if (i == 1) VueSetupUaAddClick.edit(list, item);
            else {
                // The record is deleted by id and the row is removed by position; both point at
                // the tapped row.
                LitePal.delete(UaSql.class, item.id);
                list.removeItem(position);
            }
            return Unit.INSTANCE;
        }, App.Companion.getString(R.string.select), App.Companion.getString(R.string.edit),
                App.Companion.getString(R.string.delete));
    }

    /**
     * Stores the row's url both in memory and in the pref, marks the row and reloads the current
     * page. The default row's url is empty, so choosing it stores an empty string.
     */
    private void select(ListItem item, int position) {
        AppInfo.selectUserAgent = item.url;
        AppUtils2.putString("selectUa", item.url);
        list.setSelected(position);
        App.Companion.withBrowserActivity(OnReload.INSTANCE);
    }
}

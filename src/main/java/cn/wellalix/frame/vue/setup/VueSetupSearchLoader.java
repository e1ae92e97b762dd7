/*
 * Builds the three rows of the search settings list and passes them to the list in one set call.
 * The engine row shows the saved engine address. The two switch rows each carry their pref key in
 * url and show the saved state.
 */
package cn.wellalix.frame.vue.setup;

import java.util.ArrayList;
import java.util.List;

import cn.nr19.u.view.list.list_ed.EdListView;
import cn.wellalix.config.App;
import cn.wellalix.widget.listview.ListItem;
import common.util.AppUtils2;
import ibuger.jizz.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Fills the search settings: the engine address and the search switches (pref key in url). */
public final class VueSetupSearchLoader implements Function0<Unit> {
    private final EdListView list;

    public VueSetupSearchLoader(EdListView list) {
        this.list = list;
    }

    /**
     * Each key is read with a default of true, so a switch that was never saved shows as on.
     */
    private static ListItem option(int id, int name, String key) {
        ListItem item = ListItem.create(id, App.Companion.getString(name), 0);
        item.url = key;
        item.selected = AppUtils2.getBoolean(key, true);
        return item;
    }

    @Override
    public Unit invoke() {
        List<ListItem> items = new ArrayList<>();
        String url = AppUtils2.getString("engineUrl", VueSetupSearchItemClick.ENGINES[0]);
        items.add(new ListItem(App.Companion.getString(R.string.setup_searchEngine), url, url));
        items.add(option(1, R.string.setup_longSearchJumpWindow, "longSearchJumpWindow"));
        items.add(option(2, R.string.setup_homeSwipeDownSearch, "主页下滑搜索"));
        list.set(items);
        return Unit.INSTANCE;
    }
}

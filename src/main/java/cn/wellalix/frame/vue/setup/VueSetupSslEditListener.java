/*
 * Saves a switch row's new state as a boolean pref under the row's url, so any row this listener
 * serves must carry its pref key there.
 */
package cn.wellalix.frame.vue.setup;

import cn.nr19.u.view.list.list_ed.EdListView;
import cn.wellalix.widget.listview.ListItem;
import common.util.AppUtils2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** A flipped SSL switch saves its pref (the row's url). */
public final class VueSetupSslEditListener implements Function2<Integer, ListItem, Unit> {
    private final EdListView list;

    public VueSetupSslEditListener(EdListView list) {
        this.list = list;
    }

    @Override
    public Unit invoke(Integer position, ListItem item) {
        AppUtils2.putBoolean(item.url, item.selected);
        return Unit.INSTANCE;
    }
}

/*
 * Puts a single switch row into the list, with the restart tip as its message. Its url is the same
 * key it is read from, which matters because a save writes under the row's url.
 */
package cn.wellalix.frame.vue.setup;

import java.util.ArrayList;
import java.util.List;

import cn.nr19.u.view.list.list_ed.EdListView;
import cn.wellalix.config.App;
import common.util.AppUtils2;
import cn.wellalix.widget.listview.ListItem;
import ibuger.jizz.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Fills the SSL settings: the SSL safety check (AppInfo reads it at start). */
public final class VueSetupSslLoader implements Function0<Unit> {
    private final EdListView list;

    public VueSetupSslLoader(EdListView list) {
        this.list = list;
    }

    @Override
    public Unit invoke() {
        List<ListItem> items = new ArrayList<>();
        ListItem ssl = new ListItem(App.Companion.getString(R.string.setup_sslCheck),
                App.Companion.getString(R.string.setup_restartTips), "enableSSLSafeCheup");
        // A key that was never saved reads as false, so the check starts off.
        ssl.selected = AppUtils2.getBoolean("enableSSLSafeCheup", false);
        items.add(ssl);
        list.set(items);
        return Unit.INSTANCE;
    }
}

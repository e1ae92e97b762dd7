/*
 * Fills the main settings list with one row per settings page, each carrying ":setup/" plus a
 * short key as its url, which VueSetupMainItemClick opens on a tap. The rows appear in the order
 * they are added here.
 */
package cn.wellalix.frame.vue.setup;

import java.util.ArrayList;
import java.util.List;

import cn.nr19.u.view.list.list_ed.EdListView;
import cn.wellalix.config.App;
import cn.wellalix.widget.listview.ListItem;
import ibuger.jizz.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Fills the main settings list: one row per settings page, keyed as in app.nav.util.createPage. */
public final class VueSetupMainLoader implements Function0<Unit> {
    private final EdListView list;

    public VueSetupMainLoader(EdListView list) {
        this.list = list;
    }

    private static void add(List<ListItem> items, int name, String key) {
        // The key is appended as it stands: "ty" gives the url ":setup/ty".
        items.add(new ListItem(App.Companion.getString(name), null, ":setup/" + key));
    }

    @Override
    public Unit invoke() {
        if (list.getNAdapter() != null) list.getNAdapter().itemSelectable = false; // rows open pages: no switches
        List<ListItem> items = new ArrayList<>();
        // Changing a key here changes the address its row opens, so it must still match a page
        // address.
        add(items, R.string.setup_general, "ty");
        add(items, R.string.搜索设置, "so");
        add(items, R.string.set2a, "player");
        add(items, R.string.UA管理, "ua");
        add(items, R.string.set2ui, "ui");
        add(items, R.string.set2ui2nav2configs, "naver");
        add(items, R.string.set2ui2menu2sort, "menusort");
        add(items, R.string.隐私设置, "ys");
        add(items, R.string.adblock, "ad");
        add(items, R.string.scriptManager, "jb");
        add(items, R.string.name_menu_about, "about");
        list.set(items);
        return Unit.INSTANCE;
    }
}

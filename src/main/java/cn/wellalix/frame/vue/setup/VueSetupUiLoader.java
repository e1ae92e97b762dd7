/*
 * Builds the interface settings rows in id order through three helpers. Plain rows carry a
 * message. Choice rows are labelled from an option array by their stored index. Switch rows are
 * read from their pref. The last two rows carry an address in url, which a tap opens.
 */
package cn.wellalix.frame.vue.setup;

import java.util.ArrayList;
import java.util.List;

import cn.nr19.u.view.list.list_ed.EdListView;
import cn.wellalix.config.App;
import cn.wellalix.config.AppInfo;
import cn.wellalix.widget.listview.ListItem;
import common.util.AppUtils2;
import ibuger.jizz.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Fills the interface settings. Row ids: 0 night mode, 1 full screen, 2 page gestures, 3 nav gestures,
 * 4 page animation, 5 tab style, 6 text size, 7-9 bar switches, then the nav-button and menu-order pages.
 * Switch rows have t2 1 and their pref key in url.
 */
public final class VueSetupUiLoader implements Function0<Unit> {
    private final EdListView list;
    private final String[] tabStyle, defUse, navTools, sizeSpecies, progress;

    public VueSetupUiLoader(EdListView list, String[] tabStyle, String[] defUse, String[] navTools, String[] sizeSpecies,
                        String[] progress) {
        this.list = list;
        this.tabStyle = tabStyle;
        this.defUse = defUse;
        this.navTools = navTools;
        this.sizeSpecies = sizeSpecies;
        this.progress = progress;
    }

    private static ListItem row(List<ListItem> items, int id, int name, String msg) {
        ListItem item = ListItem.create(id, App.Companion.getString(name), 0);
        item.msg = msg;
        items.add(item);
        return item;
    }

    /**
     * An index outside the array gives an empty label, so a stored pageAnim of 5 with three names
     * shows nothing instead of throwing.
     */
    private static void choice(List<ListItem> items, int id, int name, String[] names, int value) {
        row(items, id, name, value >= 0 && value < names.length ? names[value] : "");
    }

    /**
     * Marks the row as a switch and puts its pref key in url; def is the value read for a key that
     * was never saved.
     */
    private static void toggle(List<ListItem> items, int id, int name, String key, boolean def) {
        ListItem item = row(items, id, name, null);
        item.t2 = 1;
        item.url = key;
        item.selected = AppUtils2.getBoolean(key, def);
    }

    @Override
    public Unit invoke() {
        List<ListItem> items = new ArrayList<>();
        choice(items, 0, R.string.夜间模式, defUse, AppInfo.INSTANCE.getNightMode());
        toggle(items, 1, R.string.全屏模式, "enableFullMode", false);
        // Page gestures use the progress names and page animation uses the sizeSpecies names. The
        // click handler's option table must use the same array for each id.
        choice(items, 2, R.string.setup_pageTouch, progress, AppUtils2.getInt("pageTouchMode", 0));
        choice(items, 3, R.string.setup_touchNav, navTools, AppUtils2.getInt("touchNavMode", 0));
        choice(items, 4, R.string.setup_pageAnim, sizeSpecies, AppUtils2.getInt("pageAnim", 0));
        choice(items, 5, R.string.setup_tabStyle, tabStyle, AppInfo.INSTANCE.getTabLayoutMode());
        // Text size shows the stored number, or 100 if it was never set.
        row(items, 6, R.string.setup_textSize, String.valueOf(AppUtils2.getInt("webTextSize", 100)));
        toggle(items, 7, R.string.setup_navTransparent, "navbarTransparent", false);
        // Status bar colour is the only switch here that starts on.
        toggle(items, 8, R.string.setup_statusBarColor, "statebarAutoColor", true);
        toggle(items, 9, R.string.setup_navBarColor, "navbarAutoColor", false);
        row(items, 10, R.string.set2ui2nav2configs, null).url = ":setup/naver";
        row(items, 11, R.string.set2ui2menu2sort, null).url = ":setup/menusort";
        list.set(items);
        return Unit.INSTANCE;
    }
}

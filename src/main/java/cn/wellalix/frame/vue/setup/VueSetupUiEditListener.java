package cn.wellalix.frame.vue.setup;

import app.browser.page.setup.UiSetupPage;
import cn.nr19.u.view.list.list_ed.EdListView;
import cn.wellalix.config.App;
import cn.wellalix.config.AppInfo;
import cn.wellalix.widget.listview.ListItem;
import common.util.AppUtils2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A flipped interface switch saves its pref (the row's url); full screen (row 1) also applies at once.
 * Choice rows are no switches: theirs is turned back.
 */
public final class VueSetupUiEditListener implements Function2<Integer, ListItem, Unit> {
    private final UiSetupPage page;
    private final EdListView list;

    public VueSetupUiEditListener(UiSetupPage page, EdListView list) {
        this.page = page;
        this.list = list;
    }

    @Override
    public Unit invoke(Integer position, ListItem item) {
        if (item.t2 != 1) {
            item.selected = false;
            list.post(() -> list.getNAdapter().notifyItemChanged(position));
            return Unit.INSTANCE;
        }
        AppUtils2.putBoolean(item.url, item.selected);
        if (item.id == 1) {
            AppInfo.INSTANCE.setEnableFullMode(item.selected);
            App.Companion.withBrowserActivity(activity -> {
                activity.updateFullScreen();
                return Unit.INSTANCE;
            });
        }
        return Unit.INSTANCE;
    }
}

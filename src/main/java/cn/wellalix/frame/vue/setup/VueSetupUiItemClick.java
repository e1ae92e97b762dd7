/*
 * Reacts to taps on the interface settings rows by row kind. A switch row flips and is saved
 * through the edit listener, and a row with a url opens that address. The text-size row asks for a
 * number, and every other row shows the option list for its id. A choice ends in set, which stores
 * the value, relabels the row and may show the restart tip.
 */
package cn.wellalix.frame.vue.setup;

import android.text.InputType;
import android.view.View;

import app.browser.page.setup.UiSetupPage;
import cn.nr19.u.view.list.list_ed.EdListView;
import cn.wellalix.config.App;
import cn.wellalix.config.AppInfo;
import cn.wellalix.config.TouchNavModeAction;
import cn.wellalix.utils.DiaUtils;
import cn.wellalix.utils.Manager;
import cn.wellalix.widget.listview.ListItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import common.util.AppUtils2;
import ibuger.jizz.R;
import kotlin.Unit;

/** A tap on the interface settings: a switch row (t2 1) flips, a choice row offers its options. */
public final class VueSetupUiItemClick implements BaseQuickAdapter.OnItemClickListener {
    private final UiSetupPage page;
    private final EdListView list;
    /**
     * Options are indexed by row id, so each array must sit at the position of the loader's
     * matching choice row for the labels to agree. Slot 1 is null because full screen is a switch.
     */
    private final String[][] options;

    public VueSetupUiItemClick(UiSetupPage page, EdListView list, String[] tabStyle, String[] defUse, String[] sizeSpecies,
                        String[] progress, String[] navTools) {
        this.page = page;
        this.list = list;
        // Indexed by row id: 0 night mode, 2 page gestures, 3 nav gestures, 4 page animation, 5 tab style.
        this.options = new String[][]{defUse, null, progress, navTools, sizeSpecies, tabStyle};
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ListItem item = list.getItem(position);
        if (item == null) return;
        // The switch test comes first because switch rows also have a url, which holds their pref
        // key.
        if (item.t2 == 1) {
            item.selected = !item.selected;
            new VueSetupUiEditListener(page, list).invoke(position, item);
            list.getNAdapter().notifyItemChanged(position);
        } else if (item.url != null) Manager.open(item.url);
        else if (item.id == 6) DiaUtils.Companion.input(item.name, "%", String.valueOf(AppInfo.INSTANCE.getWebTextSize()),
                InputType.TYPE_CLASS_NUMBER, (text, unused) -> {
                    // An empty entry is ignored; typing 120 stores webTextSize 120 and shows 120
                    // on the row.
                    if (!text.isEmpty()) set(item, position, Integer.parseInt(text), text);
                    return Unit.INSTANCE;
                });
        else DiaUtils.Companion.redio_mini(-1f, -1f, i -> {
            set(item, position, i, options[item.id][i]);
            return Unit.INSTANCE;
        }, options[item.id]);
    }

    private void set(ListItem item, int position, int value, String label) {
        switch (item.id) {
            case 0: AppInfo.INSTANCE.setNightMode(value); break;
            case 2: AppUtils2.putInt("pageTouchMode", value); break;
            case 3: AppUtils2.putInt("touchNavMode", value); App.Companion.withBrowserActivity(new TouchNavModeAction()); break;
            case 4: AppUtils2.putInt("pageAnim", value); break;
            case 5: AppInfo.INSTANCE.setTabLayoutMode(value); break;
            case 6: AppUtils2.putInt("webTextSize", value); break;
        }
        item.msg = label;
        list.getNAdapter().notifyItemChanged(position);
        // Page gestures, nav gestures, page animation and text size show the restart tip; night
        // mode and tab style do not.
        if (item.id >= 2 && item.id != 5) App.Companion.showToast(App.Companion.getString(R.string.setup_restartTips));
    }
}

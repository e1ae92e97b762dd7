package cn.wellalix.frame.vue.setup;

import cn.wellalix.widget.listview.ListItem;
import common.util.AppUtils2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** A flipped search switch saves its pref (the row's url); row 0, the engine, is no switch. */
public final class VueSetupSearchEditListener implements Function2<Integer, ListItem, Unit> {
    public static final VueSetupSearchEditListener INSTANCE = new VueSetupSearchEditListener();

    @Override
    public Unit invoke(Integer position, ListItem item) {
        if (item.id != 0) AppUtils2.putBoolean(item.url, item.selected);
        return Unit.INSTANCE;
    }
}

package cn.wellalix.frame.vue.setup;

import cn.nr19.u.view.list.list_ed.EdListView;
import cn.wellalix.widget.listview.ListItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The kernel settings are choices, not switches: a flipped row is turned back and redrawn. */
public final class VueSetupKernelEditListener implements Function2<Integer, ListItem, Unit> {
    private final EdListView list;

    public VueSetupKernelEditListener(EdListView list) {
        this.list = list;
    }

    @Override
    public Unit invoke(Integer position, ListItem item) {
        item.selected = false;
        list.post(() -> list.getNAdapter().notifyItemChanged(position));
        return Unit.INSTANCE;
    }
}

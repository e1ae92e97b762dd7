/*
 * Builds the user-agent rows in a fixed order: the default, then the saved records, then the three
 * built-ins. It sets the adapter up for selection, fills the list, and marks the row whose url
 * equals the current agent.
 */
package cn.wellalix.frame.vue.setup;

import java.util.ArrayList;
import java.util.List;

import app.net.request.HttpClientHelper;
import cn.wellalix.config.App;
import cn.wellalix.config.AppInfo;
import cn.wellalix.config.sql.UaSql;
import cn.wellalix.widget.listview.ListItem;
import cn.wellalix.widget.listview.ListView;
import cn.wellalix.widget.listview.ListViewKt;
import ibuger.jizz.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.litepal.LitePal;

/**
 * Fills the user-agent page: the default agent, the saved UaSql rows and the built-in PC, IE and IP
 * agents ("#NAME", resolved by HttpClientHelper.getUserAgent); the selected one is marked. The row's url
 * is the value stored in selectUa.
 */
public final class VueSetupUaLoader implements Function0<Unit> {
    private final ListView list;

    public VueSetupUaLoader(ListView list) {
        this.list = list;
    }

    @Override
    public Unit invoke() {
        List<ListItem> items = new ArrayList<>();
        items.add(new ListItem(App.Companion.getString(R.string.默认), AppInfo.INSTANCE.getWebviewUserAgent(), ""));
        for (UaSql sql : LitePal.findAll(UaSql.class)) {
            ListItem row = new ListItem(sql.getName(), sql.getValue(), sql.getValue());
            row.id = (int) sql.getId();
            items.add(row);
        }
        for (String name : new String[]{"PC", "IE", "IP"}) {
            ListItem row = new ListItem(name, HttpClientHelper.INSTANCE.getUserAgent("#" + name), "#" + name);
            // Built-ins get id -1, so a tap selects them without offering edit or delete.
            row.id = -1;
            items.add(row);
        }
        String selected = AppInfo.selectUserAgent;
        // An agent equal to the WebView's own is matched to the default row, whose url is empty.
        if (selected.equals(AppInfo.INSTANCE.getWebviewUserAgent())) selected = "";
        int current = -1;
        // The scan keeps the last match, so if a saved agent has the same value as another row,
        // the later row is marked. With no match at all, no row is marked.
        for (int i = 0; i < items.size(); i++) if (items.get(i).url.equals(selected)) current = i;
        if (list.getNAdapter() != null) {
            list.getNAdapter().setSelectable(true);
            list.getNAdapter().setSelectColor(App.Companion.getColor(R.color.select));
        }
        ListViewKt.set(list, items);
        if (current >= 0) list.setSelected(current);
        return Unit.INSTANCE;
    }
}

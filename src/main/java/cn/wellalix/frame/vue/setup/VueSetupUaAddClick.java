/*
 * Opens one input dialog with a name field and an agent field, used both for adding and for
 * editing. On confirm it writes a UaSql row, then either appends a new list row or updates the
 * tapped row in place.
 */
package cn.wellalix.frame.vue.setup;

import android.text.InputType;
import android.view.View;

import cn.wellalix.config.App;
import cn.wellalix.config.sql.UaSql;
import cn.wellalix.utils.InputDialogAction;
import cn.wellalix.widget.listview.ListItem;
import cn.wellalix.widget.listview.ListView;
import ibuger.jizz.R;
import kotlin.Unit;
import org.litepal.LitePal;

/** The add button of the user-agent page: asks for a name and an agent and saves a UaSql row. */
public final class VueSetupUaAddClick implements View.OnClickListener {
    private final ListView list;

    public VueSetupUaAddClick(ListView list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        edit(list, null);
    }

    /** Adds a row (item null) or edits the saved agent shown by item. */
    static void edit(ListView list, ListItem item) {
        App.Companion.withBrowserActivity(new InputDialogAction(App.Companion.getString(R.string.UA管理),
                App.Companion.getString(R.string.name), item == null ? "" : item.name, InputType.TYPE_CLASS_TEXT,
                "User-Agent", item == null ? "" : item.url, null, null, null, null, (name, value, unused) -> {
            // Both fields are required; if either is empty, a toast is shown and nothing is saved.
            if (name.isEmpty() || value.isEmpty()) {
                App.Companion.showToast(App.Companion.getString(R.string.tipsValueNotNull));
                return Unit.INSTANCE;
            }
            // An edited row is looked up again by its id; if that record is gone, nothing is
            // written or changed.
            UaSql sql = item == null ? new UaSql() : LitePal.find(UaSql.class, item.id);
            if (sql == null) return Unit.INSTANCE;
            sql.setName(name);
            sql.setValue(value);
            sql.save();
            if (item == null) {
                ListItem row = new ListItem(name, value, value);
                // The new record's id is put on the row, and a positive id is what makes a later
                // tap on it offer edit and delete.
                row.id = (int) sql.getId();
                list.addItem(row);
            } else {
                item.name = name;
                item.msg = value;
                item.url = value;
                list.notifyDataChanged();
            }
            return Unit.INSTANCE;
        }));
    }
}

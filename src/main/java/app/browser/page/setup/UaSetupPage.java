/*
 * Builds the user-agent list page on a plain ListView rather than the editable list the other
 * setup pages use. The list gets the item_i2 row layout, editable rows without selection, and a
 * tap handler. The add button is made visible and bound to a handler for the same list. The loader
 * is queued last with that list.
 */
package app.browser.page.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.wellalix.config.App;
import cn.wellalix.frame.vue.setup.VueSetupUaItemClick;
import cn.wellalix.frame.vue.setup.VueSetupUaAddClick;
import cn.wellalix.frame.vue.setup.VueSetupUaLoader;
import cn.wellalix.widget.listview.ListView;

import ibuger.jizz.R;

import app.ui.list.TitledPage;
import app.widget.list.ListViewAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class UaSetupPage extends TitledPage {
    public UaSetupPage(Context ctx) {
        this(ctx, null, 0);
    }

    public UaSetupPage(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, (AttributeSet)null);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        ListView view = new ListView(ctx);
        // Mask 6 keeps the defaults of the two options after the layout
        cn.wellalix.widget.listview.ListViewKt.setupLayout(view, R.layout.item_i2, 1, false);
        // Each adapter setting is skipped if getNAdapter returns null, which leaves that flag
        // unset.
        ListViewAdapter editAdapter = view.getNAdapter();
        if (editAdapter != null) {
            editAdapter.itemEditable = true;
        }
        ListViewAdapter selectAdapter = view.getNAdapter();
        if (selectAdapter != null) {
            selectAdapter.itemSelectable = false;
        }
        com.chad.library.adapter.base.BaseQuickAdapter itemAdapter = view.getNAdapter();
        if (itemAdapter != null) {
            itemAdapter.setOnItemClickListener(new VueSetupUaItemClick(view));
        }
        View btnAdd = this.getBtnAdd();
        if (btnAdd != null) {
            // Unlike the other setup pages, this list allows adding entries.
            btnAdd.setVisibility(View.VISIBLE);
        }

        // The button is read again so that the click listener is attached behind the same null
        // check.
        btnAdd = this.getBtnAdd();
        if (btnAdd != null) {
            btnAdd.setOnClickListener((View.OnClickListener)(new VueSetupUaAddClick(view)));
        }

        this.setView((View)view);
        this.setName(App.Companion.getString(R.string.UA管理));
        App.Companion.runOnUiAsync(new VueSetupUaLoader(view));
    }
}

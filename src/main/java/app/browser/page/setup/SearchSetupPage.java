/*
 * Builds the search settings page from an editable list whose click handler gets the list. Its
 * edit listener is one shared instance for every page built. The view and title are set before the
 * loader is queued with the list, and the add button keeps the base page's state.
 */
package app.browser.page.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.wellalix.config.App;
import cn.wellalix.frame.vue.setup.VueSetupSearchItemClick;
import cn.wellalix.frame.vue.setup.VueSetupSearchEditListener;
import cn.wellalix.frame.vue.setup.VueSetupSearchLoader;
import cn.nr19.u.view.list.list_ed.EdListView;

import ibuger.jizz.R;

import app.common.view.list.edit.adapter.EdListAdapter;
import app.ui.list.TitledPage;

import kotlin.jvm.internal.Intrinsics;

public final class SearchSetupPage extends TitledPage {
    public SearchSetupPage(Context ctx) {
        this(ctx, null, 0);
    }

    public SearchSetupPage(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, (AttributeSet)null);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        // getContext returns the context given to the constructor, so this list is built with the
        // same context as ctx; the null check throws if it is missing.
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        EdListView e = new EdListView(context);
        com.chad.library.adapter.base.BaseQuickAdapter itemAdapter = e.getNAdapter();
        if (itemAdapter != null) {
            itemAdapter.setOnItemClickListener(new VueSetupSearchItemClick(e));
        }
        EdListAdapter editAdapter = e.getNAdapter();
        if (editAdapter != null) {
            editAdapter.onEditListener = VueSetupSearchEditListener.INSTANCE;
        }
        this.setView((View)e);
        this.setName(App.Companion.getString(R.string.搜索设置));
        App.Companion.runOnUiAsync(new VueSetupSearchLoader(e));
    }
}

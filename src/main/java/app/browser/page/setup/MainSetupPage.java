/*
 * Builds the main settings page as an editable list whose taps go to a handler bound to this page
 * and the list. The add button is hidden and the title is set. VueSetupMainLoader is queued with
 * the list after the view is in place.
 */
package app.browser.page.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.wellalix.config.App;
import cn.wellalix.frame.vue.setup.VueSetupMainItemClick;
import cn.wellalix.frame.vue.setup.VueSetupMainLoader;
import cn.nr19.u.view.list.list_ed.EdListView;

import ibuger.jizz.R;

import app.ui.list.TitledPage;

import kotlin.jvm.internal.Intrinsics;

public final class MainSetupPage extends TitledPage {
    public MainSetupPage(Context ctx) {
        this(ctx, null, 0);
    }

    public MainSetupPage(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, (AttributeSet)null);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        EdListView view = new EdListView(ctx);
        // With no adapter the list still shows, but taps are not handled.
        com.chad.library.adapter.base.BaseQuickAdapter itemAdapter = view.getNAdapter();
        if (itemAdapter != null) {
            itemAdapter.setOnItemClickListener(new VueSetupMainItemClick(this, view));
        }
        View btnAdd = this.getBtnAdd();
        if (btnAdd != null) {
            btnAdd.setVisibility(View.GONE);
        }

        this.setName(App.Companion.getString(R.string.setup));
        this.setView((View)view);
        App.Companion.runOnUiAsync(new VueSetupMainLoader(view));
    }

    static {
        // defaultMode is 0, assigned in this static block.
        defaultMode = 0;
    }

    public static final int defaultMode;
}

/*
 * Builds the SSL settings page from an editable list, binding a click handler and an edit listener
 * to that list when it has an adapter. Unlike the kernel page, it passes no option arrays and
 * leaves the add button untouched. It queues its loader after setting the view and title.
 */
package app.browser.page.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.wellalix.config.App;
import cn.wellalix.frame.vue.setup.VueSetupSslItemClick;
import cn.wellalix.frame.vue.setup.VueSetupSslEditListener;
import cn.wellalix.frame.vue.setup.VueSetupSslLoader;
import cn.nr19.u.view.list.list_ed.EdListView;

import ibuger.jizz.R;

import app.common.view.list.edit.adapter.EdListAdapter;
import app.ui.list.TitledPage;

import kotlin.jvm.internal.Intrinsics;

public final class SslSetupPage extends TitledPage {
    public SslSetupPage(Context ctx) {
        this(ctx, null, 0);
    }

    /**
     * attrs and defStyleAttr are dropped, and super always receives null attributes.
     */
    public SslSetupPage(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, (AttributeSet)null);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        EdListView v = new EdListView(ctx);
        com.chad.library.adapter.base.BaseQuickAdapter itemAdapter = v.getNAdapter();
        if (itemAdapter != null) {
            itemAdapter.setOnItemClickListener(new VueSetupSslItemClick(v));
        }
        EdListAdapter editAdapter = v.getNAdapter();
        if (editAdapter != null) {
            editAdapter.onEditListener = new VueSetupSslEditListener(v);
        }
        this.setView((View)v);
        this.setName(App.Companion.getString(R.string.setup_web2ssl));
        App.Companion.runOnUiAsync(new VueSetupSslLoader(v));
    }
}

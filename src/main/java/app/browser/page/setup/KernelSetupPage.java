/*
 * Builds the kernel settings page from an editable list view. Two option arrays, kernels and
 * downloaders, are created once and handed to both the item click handler and the loader, so both
 * see the same choices in the same order. Click and edit handlers are wired only when the list
 * exposes an adapter. The add button is hidden, and loading is queued last.
 */
package app.browser.page.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.wellalix.config.App;
import cn.wellalix.frame.vue.setup.VueSetupKernelItemClick;
import cn.wellalix.frame.vue.setup.VueSetupKernelEditListener;
import cn.wellalix.frame.vue.setup.VueSetupKernelLoader;
import cn.nr19.u.view.list.list_ed.EdListView;

import ibuger.jizz.R;

import app.common.view.list.edit.adapter.EdListAdapter;
import app.ui.list.TitledPage;

import kotlin.jvm.internal.Intrinsics;

public final class KernelSetupPage extends TitledPage {
    public KernelSetupPage(Context ctx) {
        this(ctx, null, 0);
    }

    /**
     * attrs and defStyleAttr are ignored, and the base class always gets null attributes.
     */
    public KernelSetupPage(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, (AttributeSet)null);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        EdListView v = new EdListView(ctx);
        // Index 0 is the localized default label in both arrays.
        String[] kernels = new String[]{App.Companion.getString(R.string.默认), "X5WebView"};
        String[] downloaders = new String[]{App.Companion.getString(R.string.默认), "IDM", "ADM"};
        com.chad.library.adapter.base.BaseQuickAdapter itemAdapter = v.getNAdapter();
        if (itemAdapter != null) {
            itemAdapter.setOnItemClickListener(new VueSetupKernelItemClick(this, v, kernels, downloaders));
        }
        EdListAdapter editAdapter = v.getNAdapter();
        if (editAdapter != null) {
            editAdapter.onEditListener = new VueSetupKernelEditListener(v);
        }
        this.setName(App.Companion.getString(R.string.set2a));
        this.setView((View)v);
        View btnAdd = this.getBtnAdd();
        if (btnAdd != null) {
            // This list has fixed entries, so the add button is hidden.
            btnAdd.setVisibility(View.GONE);
        }

        App.Companion.runOnUiAsync(new VueSetupKernelLoader(v, kernels, downloaders));
    }
}

/*
 * Builds the interface settings page from an editable list backed by five option arrays: progress,
 * navigation tools, size, default use and tab style. The same array objects go to the click
 * handler and to the loader. The edit listener also receives the page, and the add button is
 * hidden before the list is built.
 */
package app.browser.page.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.wellalix.config.App;
import cn.wellalix.frame.vue.setup.VueSetupUiItemClick;
import cn.wellalix.frame.vue.setup.VueSetupUiEditListener;
import cn.wellalix.frame.vue.setup.VueSetupUiLoader;
import cn.nr19.u.view.list.list_ed.EdListView;

import ibuger.jizz.R;

import app.common.view.list.edit.adapter.EdListAdapter;
import app.ui.list.TitledPage;

import kotlin.jvm.internal.Intrinsics;

public final class UiSetupPage extends TitledPage {
    public UiSetupPage(Context ctx) {
        this(ctx, null, 0);
    }

    public UiSetupPage(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, (AttributeSet)null);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        View btnAdd = this.getBtnAdd();
        if (btnAdd != null) {
            // This list has a fixed set of options.
            btnAdd.setVisibility(View.GONE);
        }

        // Labels are literals, except the last entry of progress, navTools and defUse, which comes
        // from the disable string resource.
        String[] progress = new String[]{"智能", "反半屏", "边缘", App.Companion.getString(R.string.disable)};
        String[] navTools = new String[]{"底部上滑", "导航上滑", App.Companion.getString(R.string.disable)};
        String[] sizeSpecies = new String[]{"覆盖", "无", "平滑"};
        String[] defUse = new String[]{"跟随系统", "开启", App.Companion.getString(R.string.disable)};
        String[] tabStyle = new String[]{"文字", "皇冠", "E", "水滴"};

        EdListView view = new EdListView(ctx);
        com.chad.library.adapter.base.BaseQuickAdapter itemAdapter = view.getNAdapter();
        if (itemAdapter != null) {
            itemAdapter.setOnItemClickListener(new VueSetupUiItemClick(this, view, tabStyle, defUse, sizeSpecies, progress, navTools));
        }
        EdListAdapter editAdapter = view.getNAdapter();
        if (editAdapter != null) {
            editAdapter.onEditListener = new VueSetupUiEditListener(this, view);
        }
        this.setView((View)view);
        this.setName(App.Companion.getString(R.string.set2ui));
        // The loader takes the arrays in a different order from the click handler (navTools before
        // sizeSpecies and progress), so each argument list must be kept matched to its own
        // constructor.
        App.Companion.runOnUiAsync(new VueSetupUiLoader(view, tabStyle, defUse, navTools, sizeSpecies, progress));
    }
}

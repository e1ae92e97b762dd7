package app.browser.page.model;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * A long-click listener that does nothing and leaves the long press unconsumed.
 */
public final class NoopViewListener implements BaseQuickAdapter.OnItemLongClickListener {
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }
}

/*
 * Ties one tag view to its ListItem and forwards long clicks to the owning TagListView's
 * onItemLongClickListener as (view, view id, item). The listener is read at click time, and a null
 * listener is skipped. The long click is always reported as not consumed.
 */
package app.tips;

import android.view.View;

import cn.wellalix.widget.TagListView;
import cn.wellalix.widget.listview.ListItem;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class TagLongClickListener implements View.OnLongClickListener {

    public final TagListView list;

    public final View view;

    public final ListItem item;

    @Override
    public final boolean onLongClick(@Nullable View view) {
        Function3 onitemlongclicklistener = this.list.onItemLongClickListener;
        if (onitemlongclicklistener != null) {
            View itemView = this.view;
            Intrinsics.checkNotNullExpressionValue(itemView, "view");
            onitemlongclicklistener.invoke(itemView, itemView.getId(), this.item);
        }

        // False tells Android the long click was not consumed, so the view's normal click handling
        // may still run when the finger lifts.
        return false;
    }

    public TagLongClickListener(TagListView tagListView, View view, ListItem item) {
        this.list = tagListView;
        this.view = view;
        this.item = item;
    }
}

/*
 * Ties one tag view to its ListItem and forwards clicks to the owning TagListView's
 * onItemClickListener as (view, view id, item). The listener is read at click time, so one set
 * after binding still applies. When no listener is set, a click does nothing.
 */
package app.tips;

import android.view.View;

import cn.wellalix.widget.TagListView;
import cn.wellalix.widget.listview.ListItem;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class TagClickListener implements View.OnClickListener {

    public final TagListView list;

    public final View view;

    public final ListItem item;

    @Override
    public final void onClick(@Nullable View view) {
        Function3 onitemclicklistener = this.list.onItemClickListener;
        if (onitemclicklistener != null) {
            // Passes the stored view rather than the clicked argument, which is marked nullable.
            View itemView = this.view;
            Intrinsics.checkNotNullExpressionValue(itemView, "view");
            onitemclicklistener.invoke(itemView, itemView.getId(), this.item);
        }
    }

    public TagClickListener(TagListView tagListView, View view, ListItem item) {
        this.list = tagListView;
        this.view = view;
        this.item = item;
    }
}

/*
 * Titled page whose content is a vertical LinearLayout inside a NestedScrollView. A DhListLoader
 * for the page is handed to App.runOnUiAsync at construction.
 */
package app.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import cn.wellalix.config.App;
import cn.wellalix.page.local.DhListLoader;

import org.jetbrains.annotations.NotNull;

public final class ScrollLinearPage extends TitledPage {
    @NotNull
    public NestedScrollView root;
    @NotNull
    public LinearLayout linear;

    public ScrollLinearPage(@NotNull Context ctx) {
        this(ctx, null, 0);
    }

    public ScrollLinearPage(@NotNull Context ctx, AttributeSet attrs, int flags) {
        // attrs and flags are ignored and the parent is always built without attributes, so
        // TitledPage inflates its layout before root and linear exist.
        super(ctx, null);
        this.root = new NestedScrollView(this.getContext());
        this.linear = new LinearLayout(this.getContext());
        this.linear.setOrientation(LinearLayout.VERTICAL);
        this.root.addView(this.linear);
        // Scheduled last, after root and linear are assigned, so the loader gets a page whose
        // containers are already in place.
        App.Companion.runOnUiAsync(new DhListLoader(this));
    }

    @NotNull
    public final LinearLayout getLinear() {
        return this.linear;
    }

    @NotNull
    public final NestedScrollView getRoot() {
        return this.root;
    }

    public final void setLinear(@NotNull LinearLayout linear) {
        this.linear = linear;
    }

    public final void setRoot(@NotNull NestedScrollView root) {
        this.root = root;
    }


}

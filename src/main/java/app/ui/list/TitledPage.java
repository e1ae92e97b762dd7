/*
 * Page layout with a title view, a content frame and an optional add button, inflated from
 * getLayout into the page itself. setView swaps the single content view. setOpenSis lets the base
 * class store and save the flag, then resizes the header and adjusts padding for window or
 * full-page display.
 */
package app.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.wellalix.config.App;
import cn.wellalix.config.AppInfo;

import ibuger.jizz.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TitledPage extends OpenablePage {
    @NotNull
    public TextView nameView;
    @NotNull
    public FrameLayout frame;
    @Nullable
    public View btnAdd;

    @NotNull
    public final FrameLayout getFrame()
    {
        return frame;
    }

    @NotNull
    public final TextView getNameView()
    {
        return nameView;
    }

    public final void setNameView(@NotNull TextView nameView)
    {
        this.nameView = nameView;
    }

    public final void setFrame(@NotNull FrameLayout frame)
    {
        this.frame = frame;
    }

    @Nullable
    public final String getName() {
        return nameView.getText().toString();
    }

    public final void setName(@Nullable String name) {
        TextView view = nameView;
        view.setText(name);
    }

    public final void setView(@NotNull View v) {
        FrameLayout frame = this.frame;
        frame.removeAllViews();
        frame = this.frame;
        // The frame holds only this one view.
        frame.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setOpenSis(boolean openSis) {
        super.setOpenSis(openSis);
        // Nothing else changes if the layout has no divHead view; the super call has already
        // stored the flag.
        View divHead = this.findViewById(R.id.divHead);
        if(divHead != null) {
            // When true, the header takes windowHeadHeight and the status bar view is hidden if
            // present; the frame padding is left as it was.
            if(openSis) {
                divHead.getLayoutParams().height = App.Companion.getDimen(R.dimen.windowHeadHeight);
                View stateBar = this.findViewById(R.id.statebar);
                if(stateBar != null) {
                    stateBar.setVisibility(View.GONE);
                }
            } else {
                divHead.getLayoutParams().height = App.Companion.getDimen(R.dimen.headHeight);
                // With a transparent navigation bar the frame gets bottom padding equal to
                // navHeight; otherwise its padding is reset to zero.
                if(AppInfo.navBarTransparent) {
                    FrameLayout frameLayout = this.frame;
                    Context context = this.getContext();
                    frameLayout.setPadding(0, 0, 0, (int)context.getResources().getDimension(R.dimen.navHeight));
                } else {
                    FrameLayout frameLayout = this.frame;
                    frameLayout.setPadding(0, 0, 0, 0);
                }
            }

        }
    }

    @Nullable
    public final View getBtnAdd() {
        return this.btnAdd;
    }

    public final void setBtnAdd(@Nullable View btnAdd) {
        this.btnAdd = btnAdd;
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialised and must not rely on them.
     */
    public int getLayout() {
        return R.layout.lpage_a;
    }

    public TitledPage(@NotNull Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
        // The layout must provide ttName as a TextView and frame as a FrameLayout, or the casts
        // fail; btnAdd may be absent, and then it stays null.
        View.inflate(ctx, getLayout(), this);
        View foundView = this.findViewById(R.id.ttName);
        this.nameView = (TextView)foundView;
        foundView = this.findViewById(R.id.frame);
        this.frame = (FrameLayout)foundView;
        this.btnAdd = this.findViewById(R.id.btnAdd);
    }


}

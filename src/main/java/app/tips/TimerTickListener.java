/*
 * Countdown callback for TipsView. Each tick rewrites the cancel button's label with the count
 * still left. On finish it hides the view and calls the view's listener close, if a listener is
 * set.
 */
package app.tips;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import app.ui.ViewIds;
import app.url.parse.DelayHandler;

import kotlin.jvm.internal.Intrinsics;

public final class TimerTickListener implements DelayHandler.Callback {

    public final TipsView tipsView;

    @Override
    @SuppressLint("SetTextI18n")
    public void onTick(int tick) {
        TextView buttonCancel = (TextView) this.tipsView.findCachedView(ViewIds.buttonCancel);
        if (buttonCancel != null) {
            // Shows 8 minus the tick value, matching the 8 that TipsView passes to schedule. Tick
            // 3 gives "取消（5）".
            buttonCancel.setText("取消（" + (8 - tick) + "）");
        } else {
            // A missing cancel button raises NullPointerException rather than skipping the update.
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public void onFinish() {
        this.tipsView.setVisibility(View.GONE);
        TipsView.TipsListener listener = this.tipsView.getListener();
        if (listener != null) {
            listener.close();
        }
    }

    public TimerTickListener(TipsView tipsView) {
        this.tipsView = tipsView;
    }
}

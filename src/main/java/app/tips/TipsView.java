/*
 * Overlay with open and cancel buttons and a countdown. The constructor inflates
 * frame_tips_openapp, starts a DelayHandler whose callback is a TimerTickListener, and wires both
 * buttons. Ticks update the cancel label. Finishing, whether the timer runs out or cancel is
 * pressed, hides the view and calls the listener's close. Open reports onClick(0, true) to the
 * listener. findCachedView memoises view lookups by id.
 */
package app.tips;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.url.parse.DelayHandler;

import ibuger.jizz.R;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class TipsView extends FrameLayout {
    /**
     * Created lazily by findCachedView; its keys are view ids boxed as Integer.
     */
    public HashMap viewCache;

    @NotNull
    public DelayHandler timer;

    @Nullable
    public TipsListener listener;

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null result from findViewById is stored too, but get then returns null again, so the
        // lookup simply repeats on the next call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @NotNull
    public final DelayHandler getTimer() {
        return this.timer;
    }

    @Nullable
    public final TipsListener getListener() {
        return this.listener;
    }

    public final void setTimer(@NotNull DelayHandler timer) {
        Intrinsics.checkNotNullParameter(timer, "<set-?>");
        this.timer = timer;
    }

    public final void setListener(@Nullable TipsListener listener) {
        this.listener = listener;
    }

    public TipsView(@Nullable Context context) {
        super(context);
        if (context != null) {
            View.inflate(this.getContext(), R.layout.frame_tips_openapp, this);
            // A clickable view consumes the touches that land on it, so taps on the overlay do not
            // reach views underneath it.
            this.setClickable(true);
            DelayHandler timer = new DelayHandler();
            this.timer = timer;
            // The callback is attached before schedule, so the first tick already has a target.
            timer.callback = new TimerTickListener(this);
            timer.schedule(8, 1000);
            // Open tells the listener; cancel ends the countdown at once, as its finish does.
            this.findViewById(R.id.buttonOpen).setOnClickListener(v -> { if (this.listener != null) this.listener.onClick(0, true); });
            this.findViewById(R.id.buttonCancel).setOnClickListener(v -> { timer.reset(); timer.callback.onFinish(); });
        } else {
            // A null context raises NullPointerException before the timer is created.
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public interface TipsListener {
        void onClick(int type, boolean b);
        void close();
    }
}

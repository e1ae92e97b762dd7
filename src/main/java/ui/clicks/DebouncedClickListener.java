package ui.clicks;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Static, so one accepted click blocks every debounced listener until the reset runs.
     */
    public static boolean clickEnabled = true;

    public abstract void onDebouncedClick(View v);

    // Ignores further clicks until the posted reset has run on the view's queue.
    @Override
    public final void onClick(View v) {
        if (clickEnabled) {
            clickEnabled = false;
            v.post(ResetClickGuard.INSTANCE);
            onDebouncedClick(v);
        }
    }
}

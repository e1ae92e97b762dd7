package browser.ui;

import android.view.View;

import cn.wellalix.activity.BrowserActivity;
import cn.wellalix.config.App;

import ui.dialog.PromptDialog;

public final class DismissAndExitListener implements View.OnClickListener {
    public final PromptDialog dialog;

    /**
     * Finishes the global App.currentActivity, not a held reference, so it must be set before this runs.
     */
    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();

        BrowserActivity activity = App.currentActivity;
        activity.finish();
    }

    public DismissAndExitListener(final PromptDialog dialog) {
        this.dialog = dialog;
    }
}

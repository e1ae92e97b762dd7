package browser.ui;

import android.view.View;

import cn.wellalix.activity.BrowserActivity;
import cn.wellalix.config.App;

import androidx.appcompat.app.AlertDialog;

public final class DismissAndExitListener implements View.OnClickListener {
    public final AlertDialog dialog;

    /**
     * Finishes the global App.currentActivity, not a held reference, so it must be set before this runs.
     */
    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();

        BrowserActivity activity = App.currentActivity;
        activity.finish();
    }

    public DismissAndExitListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }
}

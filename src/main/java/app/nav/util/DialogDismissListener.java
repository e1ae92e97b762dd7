/*
 * Dismiss listener that clears FLAG_ALT_FOCUSABLE_IM from the window of the dialog it was built
 * with, which changes how that window relates to the input method.
 */
package app.nav.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import org.jetbrains.annotations.Nullable;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(@Nullable DialogInterface dialogInterface) {
        Window window = this.dialog.getWindow();
        // Cleared from the dialog window when it closes.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}

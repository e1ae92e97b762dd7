package app.nav.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

import org.jetbrains.annotations.Nullable;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(@Nullable DialogInterface dialogInterface) {
        Window window = this.dialog.getWindow();
        // 131072 is FLAG_ALT_FOCUSABLE_IM, cleared from the dialog window when it closes.
        window.clearFlags(131072);
    }
}

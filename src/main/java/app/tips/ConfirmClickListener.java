/*
 * Confirm button for TextEditorDialog. It hides the soft keyboard from the td field, passes that
 * field's current text to the callback, and then closes the dialog. The callback runs before
 * dismissDialog, so the dialog is still open while it runs.
 */
package app.tips;

import android.view.View;
import android.widget.EditText;

import app.ui.ViewIds;
import app.url.parse.KeyboardUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmClickListener implements View.OnClickListener {

    public final kotlin.jvm.functions.Function1 callback;

    public final TextEditorDialog owner;

    public ConfirmClickListener(TextEditorDialog textEditorDialog, kotlin.jvm.functions.Function1 callback) {
        this.owner = textEditorDialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        KeyboardUtils.hideSoftKeyboard(this.owner.getCtx(),
                (EditText) this.owner.getRoot().findViewById(ViewIds.td), true);
        kotlin.jvm.functions.Function1 callback = this.callback;
        EditText text = (EditText) this.owner.getRoot().findViewById(ViewIds.td);
        // getRoot throws if the dialog's root view was never assigned.
        Intrinsics.checkNotNullExpressionValue(text, "mRoot.td");
        callback.invoke(text.getText().toString());
        owner.dismissDialog();
    }
}

/*
 * Cancel action for TextEditorDialog. It hides the soft keyboard for the td field, then closes the
 * dialog without calling any result callback, unlike ConfirmClickListener.
 */
package app.tips;

import android.view.View;
import android.widget.EditText;

import app.ui.ViewIds;
import app.url.parse.KeyboardUtils;

public final class DismissKeyboardClickListener implements View.OnClickListener {

    public final TextEditorDialog owner;

    @Override
    public final void onClick(View view) {
        KeyboardUtils.hideSoftKeyboard(owner.getCtx(), (EditText) owner.getRoot().findViewById(ViewIds.td), true);
        owner.dismissDialog();
    }

    public DismissKeyboardClickListener(TextEditorDialog textEditorDialog) {
        this.owner = textEditorDialog;
    }
}

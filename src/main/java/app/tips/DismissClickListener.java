/*
 * Closes its TipsDialog by calling dismiss on that dialog's dialog field directly.
 */
package app.tips;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final TipsDialog owner;

    @Override
    public final void onClick(View view) {
        this.owner.dialog.dismiss();
    }

    public DismissClickListener(TipsDialog owner) {
        this.owner = owner;
    }
}

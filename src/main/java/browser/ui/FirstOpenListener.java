/*
 * Click handler for a first-launch dialog: it dismisses the dialog, clears the firstOpen
 * preference, and only then starts the analytics SDK.
 */
package browser.ui;

import android.view.View;

import cn.wellalix.activity.BrowserActivity;

import com.umeng.commonsdk.UMConfigure;

import common.util.AppUtils2;

import ibuger.jizz.R;

import androidx.appcompat.app.AlertDialog;

public final class FirstOpenListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final BrowserActivity activity;

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
        // The flag is written before analytics starts, so it is saved even if initialisation
        // throws.
        AppUtils2.putBoolean("firstOpen", false);
        String appKey = activity.getString(R.string.umkey);
        // The channel is the literal "MI" and the push secret is null. Logging is switched off
        // straight after init.
        UMConfigure.init(this.activity, appKey, "MI", 1, null);
        UMConfigure.setLogEnabled(false);
    }

    public FirstOpenListener(final AlertDialog dialog, final BrowserActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }
}

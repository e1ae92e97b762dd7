/*
 * Picks which of four launcher entries is active by setting their enabled state through
 * PackageManager.
 */
package app.nav.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LauncherSwitcher {
    public static final LauncherSwitcher INSTANCE = null;
    @NotNull
    public static final ArrayList<String> activitySuffixes = CollectionsKt.arrayListOf(new String[]{".activity.BrowserActivity", ".activity.BrowserActivity1", ".activity.BrowserActivity2", ".activity.BrowserActivity3"});

    // Disables every launcher alias except the target one, then enables the target.
    public static final void switchLauncherActivity(@NotNull Context context, @NotNull String target) {
        PackageManager packageManager = context.getPackageManager();
        for (String suffix : activitySuffixes) {
            if (!Intrinsics.areEqual(target, suffix)) {
                // DONT_KILL_APP keeps the app from being stopped by the switch.
                packageManager.setComponentEnabledSetting(new ComponentName(context, "cn.wellalix" + suffix), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
        // Enabling comes after the others are disabled: for target .activity.BrowserActivity1, the
        // other three are disabled and cn.wellalix.activity.BrowserActivity1 is enabled.
        packageManager.setComponentEnabledSetting(new ComponentName(context, "cn.wellalix" + target), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}

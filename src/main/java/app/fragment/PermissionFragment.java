/*
 * Turns the result of a permission request into a single yes/no answer. For request code 1,
 * resultCallback gets false as soon as any entry was denied, and true when none was. The callback
 * is optional and is skipped when unset. Other request codes go straight to the superclass.
 */
package app.fragment;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionFragment extends Fragment {

    /**
     * Set by the caller before the request is made; for request code 1 it is invoked once per
     * delivered result.
     */
    public Function1<? super Boolean, Unit> resultCallback;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onRequestPermissionsResult(int request_code, @NotNull String[] permissions, @NotNull int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        if (request_code == 1) {
            List myPermissionsArray = new ArrayList();

            for (int idx = 0; idx < grantResults.length; idx++) {
                if (grantResults[idx] != PackageManager.PERMISSION_GRANTED) {
                    myPermissionsArray.add(permissions[idx]);
                }

                // Checked inside the loop, so the first denied entry ends the scan. For grants
                // [granted, denied, granted] the callback gets false after index 1, and the method
                // returns without calling the superclass.
                if (!myPermissionsArray.isEmpty()) {
                    Function1<? super Boolean, Unit> callback = this.resultCallback;
                    if (callback != null) {
                        callback.invoke(false);
                    }
                    return;
                }
            }
            // Reached only when no entry was denied, and that includes an empty grantResults
            // array, which also reports true.
            Function1<? super Boolean, Unit> callback = this.resultCallback;
            if (callback != null) {
                callback.invoke(true);
            }
        }
        super.onRequestPermissionsResult(request_code, permissions, grantResults);
    }
}

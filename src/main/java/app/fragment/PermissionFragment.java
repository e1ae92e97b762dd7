package app.fragment;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import r.m_2;
import r.s.a.l_2;
import r.s.b.o_2;

/**
 * Reports a permission request as one boolean, true only when every requested permission was
 * granted.
 */
public final class PermissionFragment extends Fragment {

    public l_2<? super Boolean, m_2> resultCallback;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onRequestPermissionsResult(int request_code, @NotNull String[] permissions, @NotNull int[] grantResults) {
        o_2.f(permissions, "permissions");
        o_2.f(grantResults, "grantResults");
        // Only request code 1 is handled; other codes go straight to the base class.
        if (request_code == 1) {
            List myPermissionsArray = new ArrayList();

            for (int idx = 0; idx < grantResults.length; idx++) {
                if (grantResults[idx] != PackageManager.PERMISSION_GRANTED) {
                    myPermissionsArray.add(permissions[idx]);
                }

                // Stops at the first denial and reports false, skipping the base-class call.
                if (!myPermissionsArray.isEmpty()) {
                    l_2<? super Boolean, m_2> callback = this.resultCallback;
                    if (callback != null) {
                        m_2 invoke = callback.invoke(false);
                    }
                    return;
                }
            }
            // Also reached with an empty result array, which then reports true.
            l_2<? super Boolean, m_2> callback = this.resultCallback;
            if (callback != null) {
                m_2 invoke = callback.invoke(true);
            }
        }
        super.onRequestPermissionsResult(request_code, permissions, grantResults);
    }
}

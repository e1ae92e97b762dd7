/*
 * Checks how PermissionFragment answers a permission result. For request code 1 it calls
 * resultCallback once, with true only when every grant is 0 (PERMISSION_GRANTED) and false if any
 * grant is -1. For code 2 it does not call back.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PermissionFragmentTest {

    /**
     * A new fragment per call means the list holds only this call's answers. Every permission name
     * is the same, so only the grants differ.
     */
    private List<Boolean> answer(int requestCode, int... grants) {
        List<Boolean> results = new ArrayList<>();
        PermissionFragment fragment = new PermissionFragment();
        fragment.resultCallback = granted -> {
            results.add(granted);
            return Unit.INSTANCE;
        };
        String[] permissions = new String[grants.length];
        java.util.Arrays.fill(permissions, "android.permission.CAMERA");
        fragment.onRequestPermissionsResult(requestCode, permissions, grants);
        return results;
    }

    @Test
    public void grantedOnlyWhenEveryPermissionIs() {
        assertEquals(List.of(true), answer(1, 0, 0));
        assertEquals(List.of(false), answer(1, 0, -1));
        // With code 2 the callback never runs, so the list stays empty.
        assertEquals(List.of(), answer(2, 0));
    }
}

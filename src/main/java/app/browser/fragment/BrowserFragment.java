/*
 * Fragment base that keeps its host activity and runs a one-shot hook once that activity exists.
 * onAttach stores the context cast to BrowserActivity, getBrowserActivity reads it back, and
 * onActivityCreated fires onCreatedCallback. The callback only runs if it is set before that
 * lifecycle step.
 */
package app.browser.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.wellalix.activity.BrowserActivity;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public class BrowserFragment extends Fragment {

    @NotNull
    public BrowserActivity browserActivity;

    // Runs once after the activity is created, then cleared
    @Nullable
    public Function0<Unit> onCreatedCallback;

    @NotNull
    public final BrowserActivity getBrowserActivity() {
        BrowserActivity activity = this.browserActivity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ctx");
        }
        return activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Function0 callback = this.onCreatedCallback;
        if (callback != null) {
            callback.invoke();
        }
        this.onCreatedCallback = null;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a BrowserActivity.
        this.browserActivity = (BrowserActivity)context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

package app.tips;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class RefreshLayout extends SwipeRefreshLayout {

    public RefreshLayout(@NotNull Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // A pull of 300 is needed before a refresh starts; the spinner scales and moves from 10 to 100.
        this.setDistanceToTriggerSync(300);
        this.setProgressViewOffset(true, 10, 100);
    }
}

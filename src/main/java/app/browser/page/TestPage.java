/*
 * Openable page that inflates the lpage_test layout into itself, with no attributes, and looks up
 * its frame child.
 */
package app.browser.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ibuger.jizz.R;

import app.ui.list.OpenablePage;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class TestPage extends OpenablePage {
    public TestPage(@NotNull Context context) {
        super(context, (AttributeSet)null);
        Intrinsics.checkNotNullParameter(context, "context");
        // Passing this page as the root attaches the inflated views directly to it.
        View.inflate(context, R.layout.lpage_test, (ViewGroup)this);
        FrameLayout frame = (FrameLayout)this.findViewById(R.id.frame);
    }
}

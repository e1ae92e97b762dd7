/*
 * Shows the diapage_b layout as a PageDialog for editing text. show builds the dialog and stores
 * an onInit action carrying the name, tip, type and result listener, then shows it through the
 * activity's support FragmentManager. The click listeners in this package reach the td field and
 * the listTips list through getRoot. getRoot raises a Kotlin uninitialized-property error while
 * root is still null.
 */
package app.tips;

import android.view.View;

import cn.wellalix.widget.TextEditorShowAction;

import ibuger.jizz.R;

import browser.dlna.PageDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class TextEditorDialog extends PageDialog {
    /**
     * Null until assigned. Reads go through getRoot, which throws instead of returning null.
     */
    @NotNull
    public View root;

    @NotNull
    public final View getRoot() {
        View view = this.root;
        if (view == null) {
            // Always throws UninitializedPropertyAccessException; the following throw null only
            // ends the branch for the compiler.
            Intrinsics.throwUninitializedPropertyAccessException("mRoot");
            throw null;
        } else {
            return view;
        }
    }

    public static void show(@NotNull final androidx.appcompat.app.AppCompatActivity ctx, final int asType, @Nullable final String name, @Nullable final String tip, @NotNull kotlin.jvm.functions.Function1<? super String, kotlin.Unit> listener) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(listener, "listener");
        TextEditorDialog dialog = new TextEditorDialog();
        dialog.layoutRes = R.layout.diapage_b;
        dialog.onInit = new TextEditorShowAction(dialog, name, ctx, asType, tip, listener);
        androidx.fragment.app.FragmentManager manager = ctx.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(manager, "ctx.supportFragmentManager");
        dialog.showDialog(manager, null);
    }

    public static void showNamed(@NotNull final androidx.appcompat.app.AppCompatActivity ctx, @NotNull final String name, @Nullable final String tips, @NotNull final kotlin.jvm.functions.Function1<? super String, kotlin.Unit> listener) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Always uses type 0, so the name is required here.
        TextEditorDialog.show(ctx, 0, name, tips, listener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

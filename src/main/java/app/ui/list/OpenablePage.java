/*
 * Base frame layout for pages. Its prepare, release, reset and reload hooks do nothing here, and
 * canOpen answers false. Two setters share the isDialog flag: setOpenSis also saves it to the
 * openSis preference, while setDialog only changes the field. isOpenSis reads the flag back.
 */
package app.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import common.util.AppUtils2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OpenablePage extends FrameLayout {
    @Nullable
    public Function0<Unit> onOpenPageListener;
    public boolean isDialog;

    public OpenablePage(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canOpen() {
        return false;
    }

    public void setOpenSis(boolean openSis) {
        this.isDialog = openSis;
        AppUtils2.putBoolean("openSis", openSis);
    }

    public void onPrepare() {
    }

    public void onRelease() {
    }

    public void onReset() {
    }

    public void onReload() {
    }

    public boolean isOpenSis() {
        return this.isDialog;
    }

    @Nullable
    public final Function0<Unit> getOnOpenPageListener() {
        return this.onOpenPageListener;
    }

    public final void setDialog(boolean isDialog) {
        this.isDialog = isDialog;
    }

    public final void setOnOpenPageListener(@Nullable Function0<Unit> onOpenPageListener) {
        this.onOpenPageListener = onOpenPageListener;
    }


}

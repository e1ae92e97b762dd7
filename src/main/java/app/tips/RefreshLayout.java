package app.tips;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import r.s.b.o_2;

public final class RefreshLayout extends k.s.a.e {

    public RefreshLayout(@NotNull Context context) {
        super(context);
        o_2.f(context, "context");
        // A pull of 300 is needed before a refresh starts. The remaining fields belong to the base
        // class.
        this.setDistanceToTriggerSync(300);
        this.r_3 = true;
        this.x = 10;
        this.y = 100;
        this.P = true;
        this.h();
        this.c = false;
    }
}

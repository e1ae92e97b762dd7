/*
 * Mutable state record for an injection, holding two strings, sign and runat, that start empty and
 * an int state that starts at 0. Plain getters and setters store values with no checks.
 */
package cn.wellalix.page.web.c;

import org.jetbrains.annotations.NotNull;

/**
 * 注入
 */
public final class WebScriptPutState {
    @NotNull
    private String sign = "";
    @NotNull
    private String runat = "";

    /**
     * Zero until setState is called.
     */
    private int state;

    @NotNull
    public final String getRunat() {
        return this.runat;
    }

    @NotNull
    public final String getSign() {
        return this.sign;
    }

    public final int getState() {
        return this.state;
    }

    public final void setRunat(@NotNull String runat) {
        this.runat = runat;
    }

    public final void setSign(@NotNull String sign) {
        this.sign = sign;
    }

    public final void setState(int state) {
        this.state = state;
    }
}

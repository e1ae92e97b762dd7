/*
 * Serializable value object holding one rule's data in short-named fields. It has five strings
 * that default to empty, and three ints plus one long that default to zero. Every field has a
 * plain getter and setter with no checks. Field e is read and written through getElementId and
 * setElementId rather than accessors named after its letter.
 */
package cn.wellalix.utils.ad;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * 拦截规则
 */
public final class AdReg implements Serializable {
    @NotNull
    private String r = "";

    private int f;
    @NotNull
    private String e = "";

    @NotNull
    private String g = "";
    @NotNull
    private String gn = "";

    @NotNull
    private String a = "";
    private long k;
    private int p;
    private int w;

    @NotNull
    public final String getA() {
        return this.a;
    }

    /**
     * Returns field e, which is empty until setElementId is called.
     */
    @NotNull
    public final String getElementId() {
        return this.e;
    }

    public final int getF() {
        return this.f;
    }

    @NotNull
    public final String getG() {
        return this.g;
    }

    @NotNull
    public final String getGn() {
        return this.gn;
    }

    public final long getK() {
        return k;
    }

    public final int getP() {
        return this.p;
    }

    @NotNull
    public final String getR() {
        return this.r;
    }

    public final int getW() {
        return this.w;
    }

    public final void setA(@NotNull String a) {
        this.a = a;
    }

    /**
     * Writes field e; the other accessors are named after their field letters.
     */
    public final void setElementId(@NotNull String e) {
        this.e = e;
    }

    public final void setF(int f) {
        this.f = f;
    }

    public final void setG(@NotNull String g) {
        this.g = g;
    }

    public final void setGn(@NotNull String gn) {
        this.gn = gn;
    }

    public final void setK(long k) {
        this.k = k;
    }

    public final void setP(int p) {
        this.p = p;
    }

    public final void setR(@NotNull String r) {
        this.r = r;
    }

    public final void setW(int w) {
        this.w = w;
    }
}

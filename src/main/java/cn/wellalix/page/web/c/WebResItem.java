/*
 * Mutable holder for one web resource: its URL, a video flag and an optional AdReg rule. All three
 * are set through plain setters and start as an empty string, false and null.
 */
package cn.wellalix.page.web.c;

import cn.wellalix.utils.ad.AdReg;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebResItem {
    @NotNull
    private String url = "";
    private boolean isVideo;
    /**
     * Null when no rule has been attached.
     */
    @Nullable
    private AdReg adReg;

    @Nullable
    public final AdReg getAdReg() {
        return adReg;
    }

    @NotNull
    public final String getUrl() {
        return url;
    }

    public final boolean isVideo() {
        return isVideo;
    }

    public final void setAdReg(@Nullable AdReg adReg) {
        this.adReg = adReg;
    }

    public final void setUrl(@NotNull String url) {
        this.url = url;
    }

    public final void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}

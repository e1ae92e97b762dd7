/*
 * Serializable pair of a page URL and its host, both non-null strings that start empty. They are
 * set and read through plain accessors, and nothing checks that the host matches the URL.
 */
package cn.wellalix.utils.ad;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class AdRequestWebsiteItem implements Serializable {
    @NotNull
    private String url = "";
    @NotNull
    private String host = "";

    @NotNull
    public final String getHost() {
        return this.host;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public final void setHost(@NotNull String host) {
        this.host = host;
    }

    public final void setUrl(@NotNull String url) {
        this.url = url;
    }
}

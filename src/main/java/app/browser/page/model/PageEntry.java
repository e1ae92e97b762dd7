/*
 * Mutable record of a name, a URL and an optional string map; neither constructor leaves the name
 * or the URL null.
 */
package app.browser.page.model;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class PageEntry {

    @NotNull
    public String url;

    @NotNull
    public String name;

    @Nullable
    public Map<String, String> extras;

    public PageEntry() {
        this.url = "";
        this.name = "";
    }

    /**
     * Arguments come in name, url, extras order, and a null name or url throws before any field is
     * set.
     */
    public PageEntry(@NotNull String name, @NotNull String url, @Nullable Map<String, String> extras) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = "";
        this.name = "";
        this.url = url;
        this.name = name;
        this.extras = extras;
    }
}

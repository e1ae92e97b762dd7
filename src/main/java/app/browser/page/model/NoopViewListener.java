package app.browser.page.model;

/**
 * It declares no members, so its behavior is only what the interface supplies.
 */
public final class NoopViewListener implements o.e.a.c.a.d.d_2 {
}

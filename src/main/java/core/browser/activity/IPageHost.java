package core.browser.activity;

import android.content.Intent;

import cn.wellalix.frame.WindowFt;
import cn.wellalix.page.Page;

/**
 * What the pages and tools ask of the browser's host activity: its windows and their pages.
 * A Java interface, so that Kotlin callers may read currentPage and currentWindow as properties.
 */
public interface IPageHost {
    /** Adds the page to the current window. */
    void addPage(Page page);

    /** Opens the page in a new window; with the flag set the new window stays in the background. */
    void showPage(Page page, boolean background);

    default void showPage(Page page) {
        showPage(page, false);
    }

    Page getCurrentPage();

    /** Closes the window at index, or the current one for -1. */
    void closePage(int index);

    boolean handleIntent(Intent intent);

    void handleBack();

    void updateTouchState();

    void reloadPage();

    WindowFt getCurrentWindow();

    int getPageCount();
}

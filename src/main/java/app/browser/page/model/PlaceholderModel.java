/*
 * An empty final class with no fields or methods of its own.
 */
package app.browser.page.model;

public final class PlaceholderModel {
}

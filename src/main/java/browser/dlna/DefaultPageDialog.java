package browser.dlna;

/**
 * Concrete subclass that adds no members to PageDialog.
 */
public final class DefaultPageDialog extends PageDialog {
}

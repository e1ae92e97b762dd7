package browser.dlna;

/**
 * Concrete subclass that adds no members to DlnaDialogBase.
 */
public final class DefaultDlnaDialog extends DlnaDialogBase {
}

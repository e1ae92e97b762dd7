/*
 * Runnable that sets DebouncedClickListener's shared clickEnabled flag back to true; its single
 * INSTANCE is posted after each accepted click.
 */
package ui.clicks;

public final class ResetClickGuard implements Runnable {

    public static final ResetClickGuard INSTANCE = new ResetClickGuard();
    public ResetClickGuard() {
    }

    @Override
    public final void run() {
        DebouncedClickListener.clickEnabled = true;
    }
}

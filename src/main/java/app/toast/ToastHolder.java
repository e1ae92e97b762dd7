/*
 * Shared static state: a weakly held Application reference and one Toast reference.
 */
package app.toast;

import android.app.Application;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastHolder {
    public static WeakReference<Application> appRef;
    public static Toast toast;
}

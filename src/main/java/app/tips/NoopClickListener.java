/*
 * Click listener whose onClick does nothing.
 */
package app.tips;

import android.view.View;

public final class NoopClickListener implements View.OnClickListener {
    
    @Override
    public final void onClick(View view) {
    }
}

/*
 * Click handler that shows or hides a ListView and swaps the clicked arrow icon to match.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;

import cn.wellalix.widget.listview.ListView;

import ibuger.jizz.R;

public final class VisibilityToggleListener implements View.OnClickListener {
    public final ListView listView;

    @Override
    public final void onClick(View view) {
        ListView current = this.listView;
        // A null list makes the click do nothing.
        if (current != null) {
            ListView target = current;
            int visibility = target.getVisibility();
            // The clicked view must be an ImageView, since it is cast without a check.
            ImageView button = (ImageView) view;
            int newVisibility;
            // A visible list is hidden and the arrow points right; any other state shows it with a
            // downward arrow.
            if (visibility == View.VISIBLE) {
                button.setImageResource(R.mipmap.ic_to_right);
                newVisibility = View.GONE;
            } else {
                button.setImageResource(R.mipmap.ic_to_bottom);
                newVisibility = View.VISIBLE;
            }
            // INVISIBLE counts as not visible, so a list in that state is shown.
            target.setVisibility(newVisibility);
        }
    }

    public VisibilityToggleListener(ListView listView) {
        this.listView = listView;
    }


}

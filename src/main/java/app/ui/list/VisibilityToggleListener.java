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
        // Does nothing when no list was given.
        if (current != null) {
            ListView target = current;
            int visibility = target.getVisibility();
            ImageView button = (ImageView) view;
            int i;
            // A visible list is hidden (8 is GONE) and the arrow points right; any other state
            // shows it (0 is VISIBLE) with a downward arrow.
            if (visibility == View.VISIBLE) {
                button.setImageResource(R.mipmap.ic_to_right);
                i = 8;
            } else {
                button.setImageResource(R.mipmap.ic_to_bottom);
                i = 0;
            }
            target.setVisibility(i);
        }
    }

    public VisibilityToggleListener(ListView listView) {
        this.listView = listView;
    }


}

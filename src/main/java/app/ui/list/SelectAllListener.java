/*
 * Select-all checkbox handler for an ImageManagerLpage. It marks every list item selected or not
 * and sets the selected count to the list size or zero. It then refreshes the adapter, if one
 * exists, and the page's select state.
 */
package app.ui.list;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.wellalix.page.local.ImageManagerLpage;
import cn.wellalix.widget.listview.ListItem;

import java.util.Iterator;

public final class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
    public final ImageManagerLpage page;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean check) {
        // Every update runs between setBatchX(true) and setBatchX(false), and refreshSelectState
        // is called before the flag is turned off.
        this.page.setBatchX(true);
        Iterator<ListItem> iterator = this.page.getList().iterator();

        while(iterator.hasNext()) {
            ListItem item = iterator.next();
            item.setSelected(check);
        }

        if(check) {
            this.page.setSelectSize(this.page.getList().size());
        } else {
            this.page.setSelectSize(0);
        }

        RecyclerView.Adapter adapter = this.page.getAdapter();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

        this.page.refreshSelectState();
        this.page.setBatchX(false);
    }

    public SelectAllListener(ImageManagerLpage page) {
        this.page = page;
    }


}

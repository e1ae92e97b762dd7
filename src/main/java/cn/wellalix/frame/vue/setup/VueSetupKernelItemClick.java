/*
 * Answers a tap on the kernel settings list by showing a choice dialog whose names depend on the
 * tapped row's id, then stores the pick. Row 0 sets the web core in AppInfo, row 1 the play mode
 * in AppInfo and in prefs, and any other row only the downloaderType pref. The row's message then
 * shows the picked name and the row is redrawn.
 */
package cn.wellalix.frame.vue.setup;

import android.view.View;

import app.browser.page.setup.KernelSetupPage;
import cn.nr19.u.view.list.list_ed.EdListView;
import cn.wellalix.config.AppInfo;
import cn.wellalix.utils.DiaUtils;
import cn.wellalix.widget.listview.ListItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import common.util.AppUtils2;
import kotlin.Unit;

/** A tap on the kernel settings: pick the web core, the video play mode or the downloader. */
public final class VueSetupKernelItemClick implements BaseQuickAdapter.OnItemClickListener {
    private final KernelSetupPage page;
    private final EdListView list;
    private final String[] kernels;
    private final String[] downloaders;

    public VueSetupKernelItemClick(KernelSetupPage page, EdListView list, String[] kernels, String[] downloaders) {
        this.page = page;
        this.list = list;
        this.kernels = kernels;
        this.downloaders = downloaders;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ListItem item = list.getItem(position);
        // A position with no item is ignored.
        if (item == null) return;
        // The ids 0, 1 and 2 are the ones VueSetupKernelLoader gives its rows.
        String[] names = item.id == 0 ? kernels : item.id == 1 ? VueSetupKernelLoader.videoModes() : downloaders;
        DiaUtils.Companion.redio_mini(-1f, -1f, i -> {
            if (item.id == 0) AppInfo.INSTANCE.setWebviewCore(i);
            else if (item.id == 1) {
                // Play modes start at 1 (see VideoPlayerView); the list shows them from the first.
                AppInfo.INSTANCE.setVideoPlayMode(i + 1);
                // Picking the first name, index 0, stores mode 1; VueSetupKernelLoader subtracts
                // one to find the name again.
                AppUtils2.putInt("VideoPlayMode", i + 1);
            } else AppUtils2.putInt("downloaderType", i);
            // names[i] is the same array the dialog listed, so the message matches the choice.
            item.msg = names[i];
            list.getNAdapter().notifyItemChanged(position);
            return Unit.INSTANCE;
        }, names);
    }
}

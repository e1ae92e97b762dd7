/*
 * Builds the three kernel-setting rows with ids 0, 1 and 2 and shows them, each message naming the
 * current choice. VueSetupKernelItemClick branches on the same ids and shares videoModes, so the
 * stored play mode and the names shown stay lined up.
 */
package cn.wellalix.frame.vue.setup;

import java.util.ArrayList;
import java.util.List;

import cn.nr19.u.view.list.list_ed.EdListView;
import cn.wellalix.config.App;
import cn.wellalix.config.AppInfo;
import cn.wellalix.widget.listview.ListItem;
import ibuger.jizz.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Fills the kernel settings: web core, video play mode and downloader, each with its current choice. */
public final class VueSetupKernelLoader implements Function0<Unit> {
    private final EdListView list;
    private final String[] kernels;
    private final String[] downloaders;

    public VueSetupKernelLoader(EdListView list, String[] kernels, String[] downloaders) {
        this.list = list;
        this.kernels = kernels;
        this.downloaders = downloaders;
    }

    /** The play modes 1 to 8, as VideoPlayerView runs them. */
    static String[] videoModes() {
        // Index i names play mode i + 1; reordering these names changes which stored mode each
        // label means.
        return new String[]{App.Companion.getString(R.string.默认), "X5", App.Companion.getString(R.string.悬浮视频),
                App.Companion.getString(R.string.dlna), App.Companion.getString(R.string.download),
                App.Companion.getString(R.string.other), "MX", "IDM"};
    }

    private static String pick(String[] names, int i) {
        // A stored value outside the array, such as a core index past the end of kernels, shows an
        // empty message instead of throwing.
        return i >= 0 && i < names.length ? names[i] : "";
    }

    @Override
    public Unit invoke() {
        // These rows are choices, not switches, so selection is turned off when the adapter
        // exists.
        if (list.getNAdapter() != null) list.getNAdapter().itemSelectable = false;
        List<ListItem> items = new ArrayList<>();
        items.add(ListItem.create(0, App.Companion.getString(R.string.setup_webCore), 0));
        items.get(0).msg = pick(kernels, AppInfo.INSTANCE.getWebviewCore());
        items.add(ListItem.create(1, App.Companion.getString(R.string.setup_videoPlayMode), 0));
        // The stored mode is one-based: mode 3 shows videoModes()[2], while mode 0 gives -1 and an
        // empty message.
        items.get(1).msg = pick(videoModes(), AppInfo.INSTANCE.getVideoPlayMode() - 1);
        items.add(ListItem.create(2, App.Companion.getString(R.string.setup_downloader), 0));
        items.get(2).msg = pick(downloaders, AppInfo.INSTANCE.getDownloaderType());
        list.set(items);
        return Unit.INSTANCE;
    }
}

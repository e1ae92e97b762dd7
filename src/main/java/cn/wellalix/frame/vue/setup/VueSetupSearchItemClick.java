/*
 * Handles taps on the search settings list. A switch row flips its selection and saves it through
 * VueSetupSearchEditListener; row 0 offers the built-in engines plus a custom entry. Whatever
 * engine is picked, save writes it to the engineUrl pref, shows it in the row and runs
 * CloseSearchTipsAction in the browser activity.
 */
package cn.wellalix.frame.vue.setup;

import android.view.View;

import app.url.parse.LinkParser;
import cn.nr19.u.view.list.list_ed.EdListView;
import cn.wellalix.config.App;
import cn.wellalix.config.CloseSearchTipsAction;
import cn.wellalix.utils.DiaUtils;
import cn.wellalix.widget.listview.ListItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import common.util.AppUtils2;
import ibuger.jizz.R;
import kotlin.Unit;

/** A tap on the search settings: row 0 picks the search engine, the others flip their switch. */
public final class VueSetupSearchItemClick implements BaseQuickAdapter.OnItemClickListener {
    /** The engines that MsoPage also offers; the last choice is a custom address. */
    static final String[] ENGINES = {"https://m.baidu.com/s?word=%s", "https://cn.bing.com/search?q=%s",
            "https://m.so.com/s?q=%s", "https://quark.sm.cn/s?q=%s", "https://m.toutiao.com/search/?keyword=%s"};

    private final EdListView list;

    public VueSetupSearchItemClick(EdListView list) {
        this.list = list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ListItem item = list.getItem(position);
        if (item == null) return;
        if (item.id != 0) {
            item.selected = !item.selected;
            // The flipped value is saved under the pref named by the row's url before the row is
            // redrawn.
            VueSetupSearchEditListener.INSTANCE.invoke(position, item);
            list.getNAdapter().notifyItemChanged(position);
            return;
        }
        // One slot more than ENGINES for the custom entry: with five engines, index 5 is custom.
        String[] names = new String[ENGINES.length + 1];
        // Engines are listed by domain, in ENGINES order, so dialog index i maps straight to
        // ENGINES[i].
        for (int i = 0; i < ENGINES.length; i++) names[i] = LinkParser.INSTANCE.extractDomain(ENGINES[i]);
        names[ENGINES.length] = App.Companion.getString(R.string.setup_custom);
        DiaUtils.Companion.redio_mini(-1f, -1f, i -> {
            if (i < ENGINES.length) save(item, position, ENGINES[i]);
            else DiaUtils.Companion.input(App.Companion.getString(R.string.setup_searchEngine), "%s", item.url,
                    (url, unused) -> {
                        // A custom address is kept only if it holds %s, where the query goes; any
                        // other input is dropped without a message.
                        if (url.contains("%s")) save(item, position, url);
                        return Unit.INSTANCE;
                    });
            return Unit.INSTANCE;
        }, names);
    }

    private void save(ListItem item, int position, String url) {
        AppUtils2.putString("engineUrl", url);
        // The row keeps the address as url, which seeds the next custom input, and as its message.
        item.url = url;
        item.msg = url;
        list.getNAdapter().notifyItemChanged(position);
        App.Companion.withBrowserActivity(new CloseSearchTipsAction());
    }
}

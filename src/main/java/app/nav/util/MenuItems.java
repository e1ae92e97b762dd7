/*
 * Supplies the browser menu. getMenuItems pairs each menu label with its icon, getMenuList returns
 * the saved order of labels or a built-in default, and findImageId maps a label back to its icon
 * through the item list. Labels are display strings from string resources, so both the saved order
 * and the icon lookup depend on the text matching the current resources exactly.
 */
package app.nav.util;

import cn.wellalix.config.App;
import cn.nr19.u.view.list.i.IListItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ibuger.jizz.R;

import common.util.AppUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class MenuItems {
    @NotNull
    public static final List<IListItem> getMenuItems() {
        App.Companion menu = App.Companion;
        ArrayList arr = new ArrayList();
        arr.add(new IListItem(menu.getString(R.string.悬浮视频), R.mipmap.xuanfushiping));
        arr.add(new IListItem(menu.getString(R.string.拦截广告), R.mipmap.lanjieguanggao));
        arr.add(new IListItem(menu.getString(R.string.scriptManager), R.mipmap.ic_script));
        arr.add(new IListItem(menu.getString(R.string.下载), R.mipmap.ic_download));
        arr.add(new IListItem(menu.getString(R.string.refresh), R.mipmap.shuaxin));
        arr.add(new IListItem(menu.getString(R.string.添加书签), R.mipmap.ic_addbookmark));
        arr.add(new IListItem(menu.getString(R.string.bookmark), R.mipmap.ic_bookmark));
        arr.add(new IListItem(menu.getString(R.string.history), R.mipmap.lishi));
        arr.add(new IListItem(menu.getString(R.string.code), R.mipmap.ic_code));
        arr.add(new IListItem(menu.getString(R.string.审查元素), R.mipmap.ic_code2));
        arr.add(new IListItem(menu.getString(R.string.qm), R.mipmap.qm));
        arr.add(new IListItem(menu.getString(R.string.share), R.mipmap.ic_share));
        arr.add(new IListItem(menu.getString(R.string.隐私模式), R.mipmap.yinsimoshi));
        arr.add(new IListItem(menu.getString(R.string.tuichu), R.mipmap.ic_signout));
        arr.add(new IListItem(menu.getString(R.string.setup), R.mipmap.ic_setup));
        arr.add(new IListItem(menu.getString(R.string.websiteSetup), R.mipmap.ic_website));
        arr.add(new IListItem(menu.getString(R.string.夜间模式), R.mipmap.ic_night));
        arr.add(new IListItem(menu.getString(R.string.loadLogcat), R.mipmap.ic_logcat));
        arr.add(new IListItem(menu.getString(R.string.无图模式), R.mipmap.ic_nopic));
        arr.add(new IListItem(menu.getString(R.string.电脑模式), R.mipmap.diannaomoshi));
        arr.add(new IListItem(menu.getString(R.string.阅读模式), R.mipmap.ic_readmode));
        arr.add(new IListItem(menu.getString(R.string.全屏模式), R.mipmap.ic_fullscreen));
        arr.add(new IListItem(menu.getString(R.string.页内查询), R.mipmap.ic_page_content_search));
        arr.add(new IListItem(menu.getString(R.string.uasetup), R.mipmap.ic_setua));
        arr.add(new IListItem(menu.getString(R.string.fanyi), R.mipmap.ic_fanyi));
        arr.add(new IListItem(menu.getString(R.string.dlna), R.mipmap.ic_dlna));

        return arr;
    }

    @NotNull
    public static final ArrayList<String> getMenuList() {
        try {
            // An empty or missing value skips parsing and goes straight to the default.
            String json = AppUtils2.getString("menuList", "");
            if (!Intrinsics.areEqual(json, "")) {
                // A value that fails to parse throws into the catch, which returns the default
                // without clearing the preference, so the same value is parsed again on the next
                // call.
                Object parsed = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());

                ArrayList list = (ArrayList) parsed;
                // The count check ties saved lists to the default's length: changing the number of
                // default entries causes every saved list to be discarded.
                if (list.size() == 25) {
                    if (!StringsKt.contains(json, "匹配", false)) {
                        return list;
                    }
                }
                // stored list is outdated, reset it
                AppUtils2.putString("menuList", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default holds 25 of the 26 labels from getMenuItems; the qm label is not among them.
        String[] strArr = new String[25];
        App.Companion menu = App.Companion;
        strArr[0] = menu.getString(R.string.scriptManager);

        strArr[1] = menu.getString(R.string.悬浮视频);
        strArr[2] = menu.getString(R.string.拦截广告);
        strArr[3] = menu.getString(R.string.隐私模式);
        strArr[4] = menu.getString(R.string.电脑模式);
        strArr[5] = menu.getString(R.string.refresh);
        strArr[6] = menu.getString(R.string.添加书签);
        strArr[7] = menu.getString(R.string.bookmark);
        strArr[8] = menu.getString(R.string.history);
        strArr[9] = menu.getString(R.string.下载);
        strArr[10] = menu.getString(R.string.审查元素);
        strArr[11] = menu.getString(R.string.fanyi);
        strArr[12] = menu.getString(R.string.share);
        strArr[13] = menu.getString(R.string.tuichu);
        strArr[14] = menu.getString(R.string.setup);
        strArr[15] = menu.getString(R.string.websiteSetup);
        strArr[16] = menu.getString(R.string.无图模式);
        strArr[17] = menu.getString(R.string.夜间模式);
        strArr[18] = menu.getString(R.string.阅读模式);
        strArr[19] = menu.getString(R.string.全屏模式);
        strArr[20] = menu.getString(R.string.loadLogcat);
        strArr[21] = menu.getString(R.string.页内查询);
        strArr[22] = menu.getString(R.string.uasetup);
        strArr[23] = menu.getString(R.string.code);
        strArr[24] = menu.getString(R.string.dlna);

        ArrayList<String> list = CollectionsKt.arrayListOf(strArr);

        return list;
    }

    /**
     * Returns the icon of the first item whose label equals name. If none matches, for example
     * with a label saved while the app ran in another language, it returns the generic ic_browser
     * drawable.
     */
    public static final int findImageId(@NotNull List<IListItem> items, @NotNull String name) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            IListItem item = (IListItem) iterator.next();
            if (Intrinsics.areEqual(item.name, name)) {
                return item.getImgId();
            }
        }
        return R.drawable.ic_browser;
    }
}

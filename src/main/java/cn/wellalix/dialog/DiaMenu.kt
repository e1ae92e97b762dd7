/*
 * Shows a paged bottom-sheet menu of browser actions whose entries are built in the background
 * once per view and added fifteen at a time as grid pages, each with a small dot indicator.
 * onCreateView sets up the pager and the indicator strip. onStart fills in each entry's icon and
 * on/off state from AppInfo and hands each finished batch to addList, which builds the page and
 * its indicator together. A tap goes to open, which matches the entry's display name against
 * string resources to toggle a setting, run a page action or open a route, and then dismisses the
 * sheet. A long press dismisses the sheet and opens a settings route for a few entries.
 */
package cn.wellalix.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.nav.util.MenuItems
import app.url.parse.KeyboardUtils
import app.url.parse.StringUtil
import app.url.parse.TextResources
import app.url.parse.pager.TipsListPage
import app.url.parse.pager.TipsPagerAdapter
import cn.wellalix.utils.UView
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.Bookmark
import cn.wellalix.page.Page
import cn.wellalix.page.reader.ReaderPage
import cn.wellalix.page.web.WebPage
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.showTextDialog as tips
import cn.wellalix.utils.Manager
import cn.wellalix.utils.deleteBookmark
import cn.wellalix.utils.editWebBookmark
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.utils.WidgetUtils
import cn.wellalix.widget.listview.ListItem
import cn.wellalix.widget.listview.ListView
import cn.wellalix.widget.listview.setupLayout
import cn.wellalix.widget.listview.set
import cn.wellalix.widget.vp.MViewPager
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import common.util.AppUtils2
import com.gyf.immersionbar.BarHide
import ibuger.jizz.R
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.litepal.LitePal

class DiaMenu : BottomSheetDialogFragment() {
    lateinit var root: FrameLayout;

    lateinit var viewPager: MViewPager;
    lateinit var adapter: TipsPagerAdapter;
    lateinit var indicatorList: MutableList<View>;
    lateinit var indicatorFrame: LinearLayout;

    /**
     * Captured in onAttach and used by addList to build the list views and indicator views for
     * each page.
     */
    lateinit var hostContext: Context;
    /**
     * Guards onStart so the menu is filled only once per created view; onCreateView resets it, so
     * a newly created view gets filled again but a repeated onStart on the same view does not add
     * duplicate pages.
     */
    var start: Boolean = false;
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        start = false
        root = inflater.inflate(R.layout.dialog_menu, null) as FrameLayout
        viewPager = root.findViewById(R.id.viewPager)!!
        adapter = TipsPagerAdapter()
        viewPager.adapter = adapter
        // The listener reads indicatorList, which is only assigned a few lines below; this works
        // because page changes happen after onCreateView has returned.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Every indicator is reset to the normal color and then only the selected one is
                // highlighted. This relies on addList adding exactly one page and one indicator in
                // the same block, so indicator index and page index match.
                indicatorList.forEach {
                    it.setBackgroundColor(
                        App.getColor(R.color.msg)
                    )
                }
                indicatorList[position].setBackgroundColor(
                    App.getColor(R.color.select)
                )
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        });
        indicatorFrame = root.findViewById(R.id.indicatorFrame)!!;
        indicatorList = mutableListOf();


        root.findViewById<View>(R.id.exit)!!.setOnClickListener {
            dismiss()
        }

        var condition = BarHide.FLAG_SHOW_BAR;
        if (AppInfo.enableFullMode) {
            condition = BarHide.FLAG_HIDE_STATUS_BAR;
        }
        adapter.notifyDataSetChanged();
        return root
    }

    /**
     * Only web pages can have a bookmark here: it looks up the first Bookmark whose url equals the
     * page URL and whose type is 2. Any other page type gives null, so the entry keeps its plain
     * add-bookmark label.
     */
    fun findBookmark(p: Page): Bookmark? {
        if(p is WebPage) {
            return LitePal.where("url=? and type=2",p.url).findFirst(Bookmark::class.java);
        }
        return null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState);
        try {
            // 为视图及其各级父视图设置窗口插入监听
            var v: View? = view;
            while (v != null) {
                v.setOnApplyWindowInsetsListener { _, insets -> insets }
                v = v.parent as View?;
            }
        }catch (e: Exception){
            e.printStackTrace();
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostContext = context;
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Dropping the saved support-fragment state before super.onCreate keeps the sheet from
        // restoring child fragments from a previous instance.
        savedInstanceState?.remove("android:support:fragments");
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



    /***
     * 延时（50毫秒）后在后台初始化菜单，且只初始化一次
     */
    override fun onStart() {
        super.onStart();
        if(start)return;
        start = true;
        // The 50 ms sleep lets the sheet show before the entries are built.
        App.runInBackground {
            Thread.sleep(50);
            // This loop runs off the UI thread; addList does its view work through
            // App.withBrowserActivity.
            var items = MenuItems.getMenuItems();
            var tabColor = App.getColor(R.color.name);
            var list: ArrayList<ListItem> = arrayListOf()
            MenuItems.getMenuList().forEach {
                var item = ListItem(it)
                item.imgId = MenuItems.findImageId(items,it);
                // Toggle entries show their current state through selected. Night mode counts as
                // on only when nightMode is 1, so a value of 2 or any other value shows as off.
                if(it == App.getString(R.string.全屏模式)) {
                    item.selected = AppInfo.enableFullMode
                }else if(it == App.getString(R.string.无图模式)) {
                    item.selected = AppInfo.noPicMode
                }else if(it ==getString(R.string.隐私模式)) {
                    item.selected = AppInfo.noRecordMode
                }else if(it ==getString(R.string.电脑模式)) {
                    item.selected = AppInfo.enablePcMode
                }else if(it ==getString(R.string.拦截广告)) {
                    item.selected = AppInfo.enableAdblock
                }else if(it ==getString(R.string.悬浮视频)) {
                    item.selected = AppInfo.enableVideoFloat
                }else if(it ==App.getString(R.string.夜间模式)) {
                    item.selected = AppInfo.nightMode == 1
                }else if(it == App.getString(R.string.添加书签)) {
                    // If the current web page already has a bookmark, the entry is renamed to the
                    // already-added label and marked selected. A later tap then matches the
                    // already-added branch of open, which offers edit or delete, instead of the
                    // add branch.
                    App.withBrowserActivity { activity->
                        activity.cur()?.let {
                            var bm = findBookmark(it);
                            if(bm!=null) {
                                item.name = App.getString(R.string.已添加)
                                item.selected = true;
                            }
                        }
                    }
                }
                // The batch is flushed before the sixteenth item is added, so pages hold at most
                // 15 entries. For example, 32 menu names give pages of 15, 15 and 2, with three
                // indicators.
                if(list.size == 15) {
                    // 当前页的列表已经达到指定长度，将其加入显示
                    addList(list)
                    list = arrayListOf();
                }
                list.add(item)
            }

            // Sends the last partial batch; an empty menu list adds no page and no indicator.
            if(list.size>0) {
                addList(list)
            }
        }
    }

    private fun addList(ls: List<ListItem>) {
        App.withBrowserActivity { activity->
            var list = ListView(hostContext);
            // Each batch gets its own ListView, and its adapter is given the select and text
            // colors so selected toggles stand out.
            list.setupLayout(R.layout.item_menu,5,false);

            list.nAdapter?.selectColor = App.getColor(R.color.select);
            list.nAdapter?.textColor = App.getColor(R.color.name);
            list.nAdapter?.selectable = true;

            list.nAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    // The tapped view is passed on so the already-added branch of open can place
                    // its popup at that item.
                    var item = list.getItem(position)!!;
                    open(item, view)
                }

            };

            list.nAdapter?.onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener {
                override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int): Boolean {
                    var item = list.getItem(position)!!;
                    // Inside Manager.run, open(...) with a single route string is Manager's, not
                    // this class's open. The sheet is dismissed before the route opens, and both
                    // return paths give false.
                    Manager.run {
                        this@DiaMenu.dismiss();
                        when(item.name) {
                            App.getString(R.string.夜间模式)-> open(":setup/ui");
                            App.getString(R.string.悬浮视频)-> {
                                return false;
                            }
                            App.getString(R.string.拦截广告)-> {
                                open(":setup/ad");
                            }
                            App.getString(R.string.隐私模式)-> {

                            }
                            App.getString(R.string.uasetup)-> {
                                open(":setup/ua");
                            }
                        }
                    }
                    return false;
                }

            };
            list.set(ls)
            list.notifyDataChanged();
            // Adding the page and notifying the pager here makes each batch appear as soon as it
            // is built, without waiting for the remaining batches.
            adapter.pages.add(TipsListPage(list));
            adapter.notifyDataSetChanged();

            // The indicator is a 6 dp wide view with 1 dp side margins. The layout params are only
            // adjusted once addView has given the view LinearLayout params.
            var v = View(hostContext);
            v.setBackgroundColor(App.getColor(R.color.msg))
            indicatorFrame.addView(v);
            var params = v.layoutParams;
            if(params is LinearLayout.LayoutParams) {
                params.leftMargin = KeyboardUtils.dp2px(hostContext,1);
                params.rightMargin =KeyboardUtils.dp2px(hostContext,1);
                params.width = KeyboardUtils.dp2px(hostContext,6);
                v.layoutParams = params;
            }
            indicatorList.add(v);
            // Indicator 0 is re-highlighted on every call, so the first page is highlighted as
            // soon as it exists.
            indicatorList[0].setBackgroundColor(
                App.getColor(R.color.select)
            )
        };
    }

    /**
     * Matching is done on the display name, so an entry renamed in onStart, such as the
     * already-added bookmark, takes a different branch. When there is no current page, nothing
     * runs and the sheet stays open.
     */
    private fun open(item: ListItem, itemView: View) {
        App.withBrowserActivity {
            val page = it.cur() ?: return@withBrowserActivity
            when (item.name) {
                App.getString(R.string.夜间模式) -> {
                    // Night mode flips between 1 and 2: 1 becomes 2, and 2 or any other value
                    // becomes 1.
                    AppInfo.nightMode = if (AppInfo.nightMode == 1) 2 else 1
                }
                App.getString(R.string.电脑模式) -> {
                    // Each boolean toggle flips the AppInfo flag, saves it under its preference
                    // key, and shows a toast of the on or off word plus the entry name. PC mode
                    // also reloads the page so the change takes effect.
                    AppInfo.enablePcMode = !AppInfo.enablePcMode
                    AppUtils2.putBoolean("enablePcMode", AppInfo.enablePcMode)
                    it.refresh()
                    val state = if (AppInfo.enablePcMode) getString(R.string.kaiqi) else getString(R.string.guanbi)
                    App.showToast(state + " " + getString(R.string.电脑模式))
                }
                App.getString(R.string.悬浮视频) -> {
                    AppInfo.enableVideoFloat = !AppInfo.enableVideoFloat
                    AppUtils2.putBoolean("enShipPingXuanFu", AppInfo.enableVideoFloat)
                    val state = if (AppInfo.enableVideoFloat) getString(R.string.kaiqi) else getString(R.string.guanbi)
                    App.showToast(state + " " + getString(R.string.悬浮视频))
                }
                App.getString(R.string.拦截广告) -> {
                    // Ad blocking goes through updateAdblock, and the toast reads enableAdblock
                    // after that call, so it reports the updated state.
                    AppInfo.updateAdblock(!AppInfo.enableAdblock)
                    val state = if (AppInfo.enableAdblock) getString(R.string.kaiqi) else getString(R.string.guanbi)
                    App.showToast(state + " " + getString(R.string.拦截广告))
                }
                App.getString(R.string.隐私模式) -> {
                    AppInfo.noRecordMode = !AppInfo.noRecordMode
                    AppUtils2.putBoolean("noRecordMode", AppInfo.noRecordMode)
                    val state = if (AppInfo.noRecordMode) getString(R.string.kaiqi) else getString(R.string.guanbi)
                    App.showToast(state + " " + getString(R.string.隐私模式))
                }
                App.getString(R.string.fanyi) -> {
                    if (it.cur() is WebPage) {
                        val web = (it.cur() as WebPage).mWeb ?: return@withBrowserActivity
                        // On a web page the asset script runs in the page's web view, and the wait
                        // toast only appears if the asset could be read. Non-web pages get the
                        // translation dialog instead.
                        val js = TextResources.readAsset(App.context, "google/a.js")
                        if (js != null) {
                            web.evaluateJavascript(js)
                            App.showToast(App.getString(R.string.waitMoment))
                        }
                    } else {
                        FanyiDialog().show(it.supportFragmentManager, "fanyi")
                    }
                }
                App.getString(R.string.name_menu_about) -> Manager.open("m:about")
                App.getString(R.string.全屏模式) -> {
                    // The full-screen flag is saved first, and then the activity is asked to apply
                    // it through updateFullScreen.
                    AppInfo.enableFullMode = !AppInfo.enableFullMode
                    AppUtils2.putBoolean("enableFullMode", AppInfo.enableFullMode)
                    it.updateFullScreen()
                }
                App.getString(R.string.download) -> {
                    // Downloader type 0 opens the built-in download dialog. Types 1 and 2 launch
                    // an external app by explicit package and class name, and if it is not
                    // installed, startActivity throws and a tip with NAME replaced is shown. Only
                    // type 2 then falls back to the built-in dialog, and other values only dismiss
                    // the sheet.
                    when (AppInfo.downloaderType) {
                        0 -> Manager.open("dia:download")
                        1 -> {
                            try {
                                val intent = Intent()
                                intent.setClassName("idm.internet.download.manager.plus",
                                    "idm.internet.download.manager.MainActivity")
                                it.startActivity(intent)
                            } catch (e: Exception) {
                                DiaUtils.tips(App.getString(R.string.openDownloadManagerError).replace("NAME", "IDM"))
                            }
                        }
                        2 -> {
                            try {
                                val intent = Intent()
                                intent.setClassName("com.dv.adm", "com.dv.get.Main")
                                it.startActivity(intent)
                            } catch (e: Exception) {
                                DiaUtils.tips(App.getString(R.string.openDownloadManagerError).replace("NAME", "ADM"))
                                Manager.open("dia:download")
                            }
                        }
                    }
                }
                App.getString(R.string.refresh) -> it.refresh()
                App.getString(R.string.loadLogcat) -> {
                    if (it.cur() !is WebPage) {
                        App.showToast(App.getString(R.string.pageNotSupported))
                    } else {
                        // The logcat and source views are opened by the current page's PAGE_SIGN,
                        // so they refer back to the same web page.
                        Manager.open("m:logcat?sign=" + it.cur()!!.PAGE_SIGN)
                    }
                }
                App.getString(R.string.qm) -> Manager.open(":qm")
                App.getString(R.string.code) -> {
                    if (it.cur() !is WebPage) {
                        App.showToast(App.getString(R.string.pageNotSupported))
                    } else {
                        Manager.open("m:code?sign=" + it.cur()?.PAGE_SIGN)
                    }
                }
                App.getString(R.string.审查元素) -> {
                    if (page is WebPage) {
                        page.openElementDebugMode(true)
                    } else {
                        App.showToast(App.getString(R.string.pageNotSupported))
                    }
                }
                App.getString(R.string.页内查询) -> {
                    if (page is WebPage) {
                        WebUtils.showTextSearch(it, page)
                    }
                }
                // The edit or delete popup is placed at the tapped item's screen position. Choice
                // 0 edits and choice 1 asks for confirmation, where button 0 deletes. Both paths
                // dismiss the sheet only after they finish.
                App.getString(R.string.已添加) -> {
                    val current = it.cur()
                    if (current != null) {
                        val bookmark = findBookmark(current)
                        if (bookmark != null) {
                            val x = UView.getX(itemView)
                            val y = UView.getY(itemView)
                            DiaUtils.redio_mini(x, y, { index: Int ->
                                if (index == 0) {
                                    editWebBookmark(bookmark.id.toInt()) {
                                        dismiss()
                                    }
                                } else if (index == 1) {
                                    DiaUtils.text(App.getString(R.string.tipsDelete)) { button: Int ->
                                        if (button == 0) {
                                            App.withBrowserActivity {
                                                deleteBookmark(bookmark)
                                                dismiss()
                                            }
                                        }
                                    }
                                }
                            }, App.getString(R.string.edit), App.getString(R.string.delete))
                        }
                    }
                    // Returning early skips the dismiss at the end, so the sheet stays under the
                    // popup until edit or delete completes.
                    return@withBrowserActivity
                }
                App.getString(R.string.添加书签) -> {
                    it.cur()?.addBookmark()
                }
                App.getString(R.string.scriptManager) -> Manager.open(":setup/jb")
                App.getString(R.string.refresh) -> it.refresh()
                App.getString(R.string.无图模式) -> {
                    // No-picture mode changes only the in-memory flag and reloads the page so the
                    // images are fetched or suppressed again.
                    AppInfo.noPicMode = !AppInfo.noPicMode
                    it.refresh()
                }
                App.getString(R.string.阅读模式) -> {
                    if (it.cur() is WebPage) {
                        // The reader page is handed the web page's PAGE_SIGN under the pageSign
                        // argument and added as a new page.
                        val pageSign = it.cur()!!.PAGE_SIGN
                        val readerPage = ReaderPage()
                        readerPage.arguments = Bundle()
                        readerPage.arguments!!.putString("pageSign", pageSign)
                        it.addPage(readerPage)
                    } else {
                        App.showToast(App.getString(R.string.pageNotSupported))
                    }
                }
                App.getString(R.string.dlna) -> WidgetUtils.dlna("", "")
                App.getString(R.string.share) -> {
                    // Web pages share their own URL, and any other page uses the generic share.
                    if (page is WebPage) {
                        KeyboardUtils.share(it, null, page.PAGE_URL)
                    } else {
                        WidgetUtils.share()
                    }
                }
                App.getString(R.string.websiteSetup) -> {
                    // The host is taken from the first regex match in the page URL. The characters
                    // '/', '^' and ':' are removed from the match, and a result longer than one
                    // character is kept only if it does not start with '^' or '*'. If nothing
                    // matches, host stays empty and the site-settings dialog opens with an empty
                    // host.
                    val url = it.cur()?.PAGE_URL ?: ""
                    if (it.cur() !is WebPage) {
                        App.showToast(App.getString(R.string.pageNotSupported))
                    } else {
                        var host = ""
                        val match = StringUtil.firstMatch(url,
                            "[^|\\.|/][0-9a-zA-Z-]+(\\.(com|cn|net|org))?\\.[a-zA-Z]{1,10}(/|$|\\^|:)")
                        if (!AppUtils2.isEmpty(match)) {
                            val s = match!!.replace("/", "").replace("^", "").replace(":", "")
                            if (s.length > 1) {
                                if (s.substring(0, 1) != "^" && s.substring(0, 1) != "*") {
                                    host = s
                                }
                            } else {
                                host = s
                            }
                        }
                        Manager.open("dia:setup/web?host=" + host)
                    }
                }
                App.getString(R.string.fanyi) -> {
                    if (it.cur() is WebPage) {
                        (it.cur() as WebPage).mWeb?.evaluateJavascript(
                            TextResources.readAsset(App.context, "google/config.js")!!)
                    } else {
                        WidgetUtils.fanyi("")
                    }
                }
                App.getString(R.string.uasetup) -> Manager.open("dia:ua")
                App.getString(R.string.tuichu) -> it.finish()
                // When the function window is enabled, settings, bookmarks and history open as
                // dialog routes; otherwise they open as full pages.
                App.getString(R.string.setup) -> Manager.open(if (AppInfo.isFunctionWindowEnabled) "dia:setup" else "m:setup")
                App.getString(R.string.bookmark) -> Manager.open(if (AppInfo.isFunctionWindowEnabled) "dia:bookmark" else "m:bookmark")
                App.getString(R.string.history) -> Manager.open(if (AppInfo.isFunctionWindowEnabled) "dia:history" else "m:history")
            }
            // Every branch except the early returns ends here, so the sheet closes after the
            // action has been started.
            dismiss()
        }
    }
}

// The menu's names for the host's current page and reload
private fun BrowserActivity.cur() = currentPage
/**
 * open uses refresh for modes that change how pages load, such as PC mode and no-picture mode.
 */
private fun BrowserActivity.refresh() = reloadPage()

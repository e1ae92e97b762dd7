/*
 * Shows a list of video URLs passed in the dialog arguments and routes each row's buttons to
 * in-app playback, download, the floating player, casting or a small action menu. buildView reads
 * the arguments, trims the title, wires the adapter's child-click listener, then fills and
 * installs the list. Each action closes the dialog (the menu does so once a choice is made) and
 * hands the URL, with a composed display name or the referer, to the browser, download,
 * float-player or DLNA helpers.
 */
package cn.wellalix.dialog

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.wellalix.config.App
import cn.wellalix.page.videoplayer.VideoPage
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.FloatPlayerUtils
import cn.wellalix.utils.WidgetUtils
import cn.wellalix.widget.listview.ListItem
import cn.wellalix.widget.listview.ListView
import cn.wellalix.widget.listview.setupLayout
import cn.wellalix.widget.listview.set
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import cn.wellalix.utils.UView
import ibuger.jizz.R
import lib.core.dialog.ViewDialog
import app.url.parse.StringUtil
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 文件名称:   VideoScreenDialog
 * 文件介绍:   网页视频投屏界面
 */
class VideoScreenDialog : ViewDialog(){

    init {
        // The arguments sign, referer and listObj are force-unwrapped, so the dialog must be
        // created with all three or building the view throws; name may be absent and falls back to
        // an empty title.
        buildView = {
            val sign = this.arguments!!.getString("sign")!!
            val referer = this.arguments!!.getString("referer")!!
            val list = this.arguments!!.getSerializable("listObj") as ArrayList<ListItem>
            var title = this.arguments!!.getString("name") ?: ""
            if (title.startsWith("《")) {
                // 取《》之间的文字，取不到时保留原名
                title = StringUtil.textBefore(StringUtil.textAfter(title, "《") ?: "", "》") ?: title
            }
            val listView = ListView(ctx())
            listView.setBackgroundColor(App.getColor(R.color.back2))
            listView.setupLayout(R.layout.item_videoscreen)
            listView.nAdapter?.childClickIds = intArrayOf(R.id.btnMore,R.id.btnPlay,R.id.btnDownload,R.id.btnFloat,R.id.btnDlna)
            listView.nAdapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                val url = listView.getItemUrl(position)
                // Rows whose URL is null ignore every button.
                if ( url != null ) {
                    // The label joins title, row name and index: title "《Foo》" trimmed to "Foo"
                    // with row 2 named "EP3" gives "Foo-EP3-2"; when the position is outside the
                    // list the null is concatenated as the text "null". Download, float and DLNA
                    // buttons use this name.
                    val name = title + "-" + (if (
                        listView.list.size >= 1 && listView.list.size > position)
                            listView.list[position].name else null) + "-" + position
                    when(view.id) {
                        R.id.btnMore ->{
                            // Screen position of the tapped button, used to anchor the popup menu.
                            val x = UView.getX(view)
                            val y = UView.getY(view)
                            // The index received matches the order of items below: 0 copy, 1 cast,
                            // 2 and 3 external app.
                            val listener: (checkId: Int) -> Unit = { i ->
                                close()
                                when (i) {
                                    0->{
                                        val context = ctx()
                                        try {
                                            // A failure to reach the clipboard is only logged, and
                                            // the completion toast is still shown.
                                            val cm = context
                                                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                            cm.text = url ?: ""
                                        } catch ( e: Exception ) { e.printStackTrace() }
                                        App.showToast(App.getString(R.string.tipsCopyComplete))
                                    }
                                    1->{
                                        // Casts with a fixed title rather than the composed name
                                        // used by the DLNA button.
                                        WidgetUtils.dlna("网页视频", url)
                                    }
                                    // Download and play both hand the URL to whatever app handles
                                    // ACTION_VIEW; URLs shorter than five characters are dropped
                                    // silently, and a missing handler surfaces as the no-app
                                    // toast.
                                    2,3 ->{
                                        try {
                                            val context = ctx()
                                                if ( url != null && url.length >= 5) {
                                                    val intent = Intent()
                                                    intent.action = Intent.ACTION_VIEW
                                                    intent.data = Uri.parse(url)
                                                    context.startActivity(intent)
                                                }
                                        } catch (e: Exception) {
                                            App.showToast(App.getString(R.string.tips_noapp))
                                        }
                                    }
                                }
                            }
                            val items = arrayOf(
                                "复制连接",
                                "电视投屏",
                                "第三方下载",
                                "第三方播放"
                            )
                            DiaUtils.redio_mini(x, y, listener, *items)
                        }
                        // Opens the URL in an in-app video page, passing the referer from the
                        // arguments as a parameter.
                        R.id.btnPlay -> {
                            close()
                            val params : HashMap<String, String> =
                                hashMapOf("referer" to referer)
                            App.withBrowserActivity {
                                it.addPage(VideoPage.newPage("网页视频", url, false, params))
                            }
                        }
                        R.id.btnDownload -> {
                            close()
                            WebUtils.downloadWithPermission(
                                    name,
                                    url
                            )
                        }
                        R.id.btnFloat -> {
                            close()
                            val params : HashMap<String, String> =
                                hashMapOf("referer" to referer)
                            // The floating player gets the same referer map as in-app playback.
                            FloatPlayerUtils.play(name,url,params)
                        }
                        R.id.btnDlna -> {
                            close()
                            WidgetUtils.dlna(name, url)
                        }
                    }
                }}
            listView.set(list)
            setContent(listView)
        }
    }

    /**
     * Only defers to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

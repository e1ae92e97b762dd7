package cn.wellalix.page.videoplayer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.browser.page.model.PageEntry
import app.url.parse.KeyboardUtils
import app.url.parse.LinkParser
import butterknife.ButterKnife
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.setupView
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.HistorySql
import cn.wellalix.config.sql.VideoSql
import cn.wellalix.config.type.State
import cn.wellalix.frame.vue.videoplayer.PlayerConfigs
import cn.wellalix.frame.vue.videoplayer.VideoPlayerView
import cn.wellalix.page.Page
import cn.wellalix.page.videoplayer.list.PlayListView
import cn.wellalix.page.videoplayer.list.VideoPlayListItem
import cn.wellalix.widget.VideoParserVue
import cn.wellalix.widget.X5PlayView
import common.util.AppUtils2
import ibuger.jizz.R
import org.litepal.LitePal

/**
 * 视频页：播放列表的每一项先解析出真实地址（网页中嗅探到的视频），再按设置的播放方式播放。
 * Opened by newPage(title, url, local) or with the argument "sqlId" of a saved VideoSql record.
 */
class VideoPage : Page() {

    /** The page's view: the player screen of VideoPlayerView, bound to this page. */
    inner class PlayerView(context: Context) : VideoPlayerView(context) {
        /** The progress of the playing item (ms), resumed when a player is built again. */
        var curPlayPosition = 0L

        init {
            LayoutInflater.from(context).inflate(R.layout.page_video, this, true)
            ButterKnife.bind(this, this)
        }

        fun setCurPlayProgress(progress: Long) {
            curPlayPosition = progress
        }

        /** Parses the current play item again and plays line [index] of the new result. */
        fun parseUrl(sign: String, index: Int, line: PageEntry) {
            parsedSigns.remove(sign)
            sourceMap.remove(sign)
            nextCode = index
            startParserVideo(sign, listPlayList.itemAt(curItem)?.url ?: line.url)
        }

        override fun seekTo(seekToTime: Long) = setCurPlayProgress(seekToTime)

        override fun getRecordProgress(): Long = curPlayPosition

        override fun getConfigs() = PlayerConfigs()

        override fun getSourceAbsUrl(): String = nSql.url
    }

    lateinit var player: PlayerView
    val mRoot: View get() = player
    lateinit var loadingView: View
    /** The record played: the page address and the catalog chosen. */
    lateinit var nSql: VideoSql
    /** Signs ("catalog-position") already parsed, with the address found. */
    val parsedSigns = HashMap<String, String>()
    private var parserVue: VideoParserVue? = null
    private var curItem = 0
    private var nextCode = 0
    private var local = false

    // The helpers of this package reach the player screen's parts under these names
    val title: String get() = PAGE_NAME
    val btnSpeed get() = player.btnSpeed
    val frameInfo get() = player.frameInfo
    val listPlayList: PlayListView get() = player.listPlayList
    val playerContainer get() = player.frameDf
    var x5PlayView: X5PlayView?
        get() = player.x5Player
        set(value) { player.x5Player = value }
    val sourceMap get() = player.parserResultList
    var tipsText: String?
        get() = player.parserTipsText
        set(value) { player.parserTipsText = value }
    var currentSign: String
        get() = player.playItemSign
        set(value) { player.playItemSign = value }
    var parser
        get() = player.parserTimer
        set(value) { player.parserTimer = value }

    fun tipsView() = player.ttItemCode
    fun videoList() = player.listPlayList
    fun modeGroup(): RadioGroup = player.framePlayMode

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments ?: Bundle()
        nSql = args.getLong("sqlId", 0L).takeIf { it > 0 }?.let { LitePal.find(VideoSql::class.java, it) }
            ?: VideoSql().also { it.url = args.getString("url") ?: "" }
        if (!AppInfo.noRecordMode) record()
        if (PAGE_NAME.isEmpty()) PAGE_NAME = args.getString("title") ?: nSql.sign
        PAGE_URL = nSql.url
        local = args.getBoolean("local")
        player = PlayerView(inflater.context)
        loadingView = player.findViewById<View>(R.id.loading)!!
        player.ttTitle.text = PAGE_NAME
        player.ttLink.text = nSql.url

        listPlayList.nAdapter.setOnItemClickListener(ItemClickHandler(0, this))
        listPlayList.nAdapter.setOnItemLongClickListener(ItemLongClickHandler(this))
        player.listItemCode.setupView(R.layout.item_tag_list)
        player.listItemCode.nAdapter?.setOnItemClickListener { _, _, i -> player.changePlayCode(i) }
        player.listItemCode.nAdapter?.setOnItemLongClickListener(ShowPlayCatalogLongClick(this))

        // The buttons of the current play mode; each of the two groups clears the other
        modeIds[AppInfo.videoPlayMode]?.let { modeGroup().check(it) }
        (modeGroup().getChildAt(0) as RadioGroup).setOnCheckedChangeListener(ModeCheckListener(this, 0))
        (modeGroup().getChildAt(1) as RadioGroup).setOnCheckedChangeListener(ModeCheckListener(this, 1))

        listPlayList.setItems(listOf(VideoPlayListItem(PAGE_NAME, nSql.url)))
        onClickItem(0)
        return player
    }

    /**
     * Keeps what is played for the history page and the bookmarks: the VideoSql signed by its address
     * (one per address) and the type 8 history row that opens it by that sign.
     */
    private fun record() {
        val sign = nSql.sign.ifEmpty { KeyboardUtils.getMD5(nSql.url) }
        nSql = LitePal.where("sign=?", sign).findFirst(VideoSql::class.java) ?: nSql.also { it.sign = sign }
        LitePal.deleteAll(HistorySql::class.java, "type=8 and value=?", sign)
        val history = HistorySql().apply { type = 8; url = nSql.url; value = sign }
        history.save()
        nSql.historyRecord = history.id
        nSql.save()
    }

    /** Plays item [i] of the play list: parses its address first unless already done. */
    fun onClickItem(i: Int) {
        val item = listPlayList.itemAt(i) ?: return
        curItem = i
        nextCode = 0
        listPlayList.selected = i
        player.playItemName = item.name
        currentSign = nSql.curCatalogPosition.toString() + "-" + i
        startParserVideo(currentSign, item.url)
    }

    /** The menu of play item [i]: show, open, copy or parse its address again. */
    fun onLongClickItem(i: Int) {
        App.withBrowserActivity(cn.wellalix.utils.RedioMini(arrayListOf("查看地址", "打开地址", "复制地址", "重新解析"), 0,
            { p, _, _ -> PlayCatalogItemAction(this, i).invoke(p) }, null, 120, 0f, 0f))
    }

    /**
     * Finds the video addresses of [url] for [sign]: a media address plays as it is, a web page is loaded
     * in the parser, which reports the first video it requests.
     */
    fun startParserVideo(sign: String, url: String) {
        if (parsedSigns[sign] != null && sourceMap[sign] != null) {
            showCodes(sign)
            return
        }
        if (local || LinkParser.isPlayableUrl(url)) {
            onParsed(sign, url)
            return
        }
        loadingView.visibility = View.VISIBLE
        updateState(State.ing, sign)
        val vue = parserVue ?: VideoParserVue(ctx).also {
            parserVue = it
            player.frameWebParser.addView(it, 1, 1)
        }
        vue.parse(sign, url, object : VideoParserVue.OnParseListener {
            override fun onParsed(sign: String, url: String) = this@VideoPage.onParsed(sign, url)
            override fun onFailed(sign: String) {
                loadingView.visibility = View.GONE
                updateState(State.error, sign)
            }
        })
    }

    private fun onParsed(sign: String, url: String) {
        parsedSigns[sign] = url
        App.withBrowserActivity(ParsedVideoSetup(this, sign, url))
        if (sign == currentSign) showCodes(sign)
    }

    /** Lists the lines found for [sign] and plays the chosen one. */
    private fun showCodes(sign: String) {
        val lines = sourceMap[sign] ?: return
        player.listItemCode.setList(lines.mapIndexed { i, _ -> IListItem("线路" + (i + 1)).also { it.t = sign } })
        player.curPlayCodePosition = -1
        player.changePlayCode(if (nextCode < lines.size) nextCode else 0)
    }

    fun updateState(state: State, sign: String) = player.showParserTips(state, sign)

    /** Moves the playing player to [position] ms. */
    fun seekTo(position: Long) {
        if (position > 0) player.vmPlayer?.seekTo(position)
    }

    fun setMode(mode: Int) {
        AppInfo.videoPlayMode = mode
        AppUtils2.putInt("VideoPlayMode", mode)
    }

    /** Runs [block] on the browser while this page is shown. */
    fun withDialog(block: (BrowserActivity) -> Unit) {
        if (isAdded) App.withBrowserActivity(block)
    }

    /** Back in the player's own full screen leaves it as the button's second press does. */
    override fun onBack(): Boolean {
        val controller = player.vmPlayer?.takeIf { it.isFullScreen }?.controller ?: return false
        controller.click(controller.findViewById(R.id.btnFullScreen))
        return true
    }

    /** A page left (another one shown) stops playing, as a web page pauses its web view. */
    override fun onPause() {
        super.onPause()
        player.vmPlayer?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        parserVue?.destroy()
        parserVue = null
        player.parserTimer?.stop()
        player.releasePlayers()
    }

    companion object {
        private val modeIds = mapOf(1 to R.id.modeDefault, 2 to R.id.modeX5, 3 to R.id.modeFloat, 4 to R.id.modeDlna,
            5 to R.id.modeDownload, 6 to R.id.modeApp, 7 to R.id.modeMx, 8 to R.id.modeIdm)

        /** A page playing [url] (a video address, or a page holding one) under [title]; [local] for a file. */
        fun newPage(title: String, url: String, local: Boolean, headers: HashMap<String, String>? = null) = VideoPage().also {
            it.arguments = Bundle().apply {
                putString("title", title)
                putString("url", url)
                putBoolean("local", local)
                putSerializable("headers", headers)
            }
        }
    }
}

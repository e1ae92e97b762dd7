/*
 * Abstract base view that takes the play code a user picks, finds its parsed address and plays it
 * in an embedded player or hands it to an outside route, while showing parse progress text.
 * changePlayCode looks up the parse results by the selected item's text and sends the entry
 * through AppInfo.videoPlayMode. The embedded players are created lazily inside frameDf, and
 * playing swaps the visibility of frameDf and frameInfo. showParserTips updates ttItemCode and
 * drives a TickTimer. It only acts when its sign equals playItemSign, and the timer and
 * changePlayCode share that state. Subclasses supply seeking, recorded progress, configs and the
 * source URL.
 */
package cn.wellalix.frame.vue.videoplayer

import android.graphics.Paint
import android.content.Context
import app.browser.page.model.PageEntry
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.BindView
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.item.OItems
import cn.wellalix.config.type.State
import cn.wellalix.page.videoplayer.list.PlayListView
import cn.wellalix.utils.FloatPlayerUtils
import cn.wellalix.utils.WidgetUtils
import cn.wellalix.widget.X5PlayView
import cn.wellalix.widget.listview.ListView
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import lib.player.core.VmPlayer as VmPlayerView
import cn.nr19.u.view.list.i.IListItem
import cn.nr19.u.view.list.i.IListView
import app.url.parse.TextResources as FileUtils
import cn.nr19.utils.TickTimer
import app.url.parse.KeyboardUtils as UiUtils
import ibuger.jizz.R

/**
 * 视频播放视图基类：管理播放项目的解析结果、解析提示，以及 VmPlayer、X5PlayView 两种播放器
 */
abstract class VideoPlayerView protected constructor(context: Context):RelativeLayout(context) {

    @BindView(R.id.ttLink)
    lateinit var ttLink: TextView
    @BindView(R.id.btnSpeed)
    lateinit var btnSpeed: TextView
    @BindView(R.id.listPlaySource)
    lateinit var listPlaySource: ListView
    @BindView(R.id.listItemCode)
    lateinit var listItemCode: IListView
    @BindView(R.id.listPlayList)
    lateinit var listPlayList: PlayListView
    @BindView(R.id.frameDf)
    lateinit var frameDf: FrameLayout
    @BindView(R.id.frameWebParser)
    lateinit var frameWebParser: FrameLayout
    @BindView(R.id.frameInfo)
    lateinit var frameInfo: ViewGroup
    @BindView(R.id.framePlayMode)
    lateinit var framePlayMode: RadioGroup
    @BindView(R.id.ttItemCode)
    lateinit var ttItemCode: TextView
    @BindView(R.id.ttTitle)
    lateinit var ttTitle: TextView
    @BindView(R.id.ttInfo)
    lateinit var ttInfo: TextView
    @BindView(R.id.ttName)
    lateinit var ttName: TextView
    @BindView(R.id.ttBookmark)
    lateinit var ttBookmark: TextView
    @BindView(R.id.imgPic)
    lateinit var imgPic: ImageView

    /**
     * Both players are hosted in frameDf. Each embedded branch of changePlayCode releases both
     * when the other kind exists, so only one stays live.
     */
    var x5Player: X5PlayView? = null
    var vmPlayer: VmPlayerView? = null

    private var playList: List<OItems>? = null
    /**
     * Identifies the current play list. showParserTips ignores calls with another sign, and the
     * timer compares parserSign with it on each tick.
     */
    var playItemSign: String = ""
    var playItemName: String = ""
    /**
     * changePlayCode compares a request with this value and returns early when the position is the
     * same.
     */
    var curPlayCodePosition: Int = initialIndex
    var paint: Paint = Paint()
    /**
     * Parse results keyed by a string. changePlayCode looks them up by the selected item's t, and
     * the timer by parserSign, where a missing key means no data yet.
     */
    var parserResultList: MutableMap<String,MutableList<PageEntry>> = HashMap()
    /**
     * The latest tip text. Timer ticks reprint it prefixed with the tick count while no result
     * exists.
     */
    var parserTipsText:String? = null

    //解析超时提示
    var parserTimer: TickTimer?  = null
    /** The sign whose parse the timer counts for. */
    private var parserSign = ""

    /**
     * Empties frameDf before killing the players, then nulls both references so the next play
     * builds a fresh player. It shows frameInfo in place of the player area.
     */
    fun releasePlayers(){
        frameDf!!.removeAllViews()
        x5Player?.onKill()
        vmPlayer?.release()
        x5Player = null
        vmPlayer = null
        frameDf!!.visibility = View.GONE
        frameInfo!!.visibility = View.VISIBLE
    }


    abstract fun seekTo(seekToTime: Long)

    abstract fun getRecordProgress(): Long

    abstract fun getConfigs(): PlayerConfigs

    abstract fun getSourceAbsUrl(): String

    /**
     * Calls showParserTips with complete first. That stops the timer and, when the item list is
     * empty, sets the tip to null because tips defaults to null. Example: position 2 with 3 items
     * reads item 2's t as the key and needs at least 3 entries under it to play entries[2].
     */
    fun changePlayCode(position:Int):Unit{
        showParserTips(State.complete,playItemSign)
        //重复点击无效
        if (curPlayCodePosition == position){
            return
        }
        curPlayCodePosition = position
        App.withBrowserActivity{
                ctx->
            if (listItemCode!!.list.size <= position || position < 0){
                return@withBrowserActivity
            }
            listItemCode!!.setSelected(position)
            val item:IListItem? = listItemCode!!.getItem(position)
            val key = item?.t ?: return@withBrowserActivity

            // Returns when nothing has been parsed yet for the selected key.
            val list = parserResultList.get(key)?:return@withBrowserActivity
            // The entry index reuses the same position as the item index.
            if (position<list.size && position >= 0) {
                val entry = list[position]

                val code = entry.url
                val cookie = entry.extras

                ttItemCode!!.text = code
                // Undoes the 30dp height that showParserTips sets, so the full code shows.
                ttItemCode!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT



                // Mode 1 uses VmPlayerView, 2 uses X5PlayView, 3 the float player and 4 DLNA. Mode
                // 5 offers the download dialog, 7 plays in MX Player, 8 sends to IDM, and any other
                // value (6) opens it in another app.
                when (AppInfo.videoPlayMode) {
                    1 -> {
                        /**
                         * 播放前清除其他播放器
                         */
                        if (this.x5Player != null){
                            this.releasePlayers()
                        }
                        val startPosition = this.getRecordProgress()
                        // Created once and reused. The speed and progress listeners are attached
                        // only here, at creation.
                        if(this.vmPlayer == null){/*播放器为空，创建播放器*/
                            this.frameDf!!.removeAllViews()
                            val context = this.context
                            this.vmPlayer = VmPlayerView(context)
                            vmPlayer!!.controller.floatMode = false
                            vmPlayer?.controller?.onSpeedChangeListener = {
                                f:Float ->
                                App.withBrowserActivity{ ctx->
                                    this.btnSpeed!!.text = String.format("倍速：%s", f.toString())
                                }
                            }
                            // Only positive positions reach seekTo. Zero or negative values are
                            // dropped.
                            vmPlayer?.controller?.progressCallbackListener = {
                                i:Int ->
                                if (i > 0) seekTo(i.toLong())
                            }
                            this.frameDf!!.addView(vmPlayer!!)

                        }
                        // The entry's extras go to the player as the cookie, together with the
                        // recorded start position.
                        vmPlayer!!.play(code,startPosition,cookie)
                        this.frameDf!!.visibility = View.VISIBLE
                        this.frameInfo!!.visibility = View.GONE
                    }
                    2 -> {
                        /*x5*/
                        /**
                         * 播放前清除其他播放器
                         */
                        if (this.vmPlayer != null){
                            this.releasePlayers()
                        }

                        // startX5Play handles creating the player, loading it and switching
                        // visibility.
                        this.startX5Play(code,this.getRecordProgress())
                    }
                    else -> {


                        //销毁播放器
                        releasePlayers()

                        when(AppInfo.videoPlayMode){
                            3 ->{//浮窗播放器
                                FloatPlayerUtils.play(entry.name,code,null,getRecordProgress())
                            }
                            4 ->{//投屏
                                WidgetUtils.dlna(playItemName!!,code)
                            }
                            5 ->{
                                WebUtils.showDownloadDialog(context!!,"${ttName!!.text}-${playItemName}","${code}")
                            }
                            8 -> {
                                WebUtils.sendToIdm(code)
                            }
                            7 -> {
                                WebUtils.openInMxPlayer(context!!, code)
                            }
                            else -> {
                                WebUtils.tryOpenVideo(context!!, null, code, "没有可调用的App")
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 显示解析提示
     */
    fun showParserTips(state:State, sign:String, tips: String? = null) {
        //防错机制，本次播放列表与现在解析一致
        if (sign!=this.playItemSign){
            return
        }

        App.withBrowserActivity {
            ctx->
            ttItemCode!!.layoutParams.height = UiUtils.dp2px(ctx,30)
            when(state){
                State.error->{
                    parserTipsText = "解析视频地址失败，点击播放项目可再次解析，建议长按播放项目后《网页打开》查看网页情况。"
                    ttItemCode!!.text = parserTipsText
                    //停止定时器
                    parserTimer?.stop()
                }
                State.complete->{
                    parserTimer?.stop()
                    // Once items exist the current text is kept. The given tips only show when the
                    // list is empty.
                    if (listItemCode!!.list.size > 0){
                        return@withBrowserActivity
                    }
                    parserTipsText = tips
                    ttItemCode!!.text = parserTipsText

                }
                State.start->{
                    // Clearing the tip stops ticks from printing a count.
                    parserTipsText = null
                    //停止定时器
                    parserTimer?.stop()
                }
                State.ing->{
                    parserTipsText = "正在解析视频，请稍等"
                    ttItemCode!!.text = parserTipsText
                    //启动定时器
                    parserSign = sign
                    // The timer and its listener are made only on the first ing state and reused
                    // after that.
                    if (parserTimer==null){
                        parserTimer = TickTimer()
                        parserTimer!!.listener = object : TickTimer.Listener{
                            override fun onTick(count: Int) {
                                //防错机制，本次播放列表与现在解析一致
                                if (parserSign==playItemSign){
                                    //防错机制，没有数据，并且提示不为空
                                    if (parserResultList?.get(parserSign)==null){
                                        //防错机制，提示不为空
                                        if (parserTipsText!=null) {
                                            ttItemCode!!.text = " ${count} ${parserTipsText}"
                                        }
                                    }
                                }

                                // From the seventh tick on (count above 6), the tip becomes longer
                                // advice, which later ticks print.
                                if (count>6){
                                    parserTipsText = "若长时间无法取到真实地址，建议长按播放项目选择网页打开查看详细情况，若网站含视频但这里并没解析到，请修改轻站真实地址匹配配置。"
                                }
                            }

                            override fun onStop() {

                            }

                        }
                    }
                    // Exceptions thrown while starting the timer are printed and otherwise
                    // ignored.
                    try {
                        parserTimer?.start(0,1000)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                }
                else->{

                }
            }
        }
    }

    /**
     * Loads the playvideo.html asset as a template. The URL and title are HTML-escaped into their
     * placeholders, the height is fixed at 220 and #CURTIME# is set to 0. The real start goes
     * through setStartProgress in seconds, for example 95500 becomes 95.
     */
    fun startX5Play(code:String,startTime:Long){
        App.withBrowserActivity {
            ctx ->
            if (x5Player == null) {
                x5Player = X5PlayView(ctx)
                frameDf!!.removeAllViews()
                frameDf!!.addView(x5Player)
            }

            // A missing asset yields an empty page, not a null.
            val matchHtml = (FileUtils.readAsset(App.context, "playvideo.html") ?: "")
                    .replace("xxxurlxxx",TextUtils.htmlEncode(code))
                    .replace("xxxtitlexxx",TextUtils.htmlEncode(playItemName))
                    .replace("xxxheightxxx","220")
                    .replace("#CURTIME#","0")

            // Replaced on each call. Progress values are multiplied by 1000 before seekTo, so 42
            // becomes 42000, while the VmPlayer callback passes its value unchanged.
            x5Player!!.videoListener = { type, value ->
                if (type == VideoInfoType.info_progress_change){
                    seekTo(value * 1000L)
                }
            }

            // AppInfo.videoSpeed is applied again on every play, not only when the player is
            // created.
            x5Player!!.setSpeed(AppInfo.videoSpeed)
            x5Player!!.setStartProgress((startTime/1000).toInt())
            x5Player!!.onResume()
            x5Player!!.loadData(matchHtml, "text/html", "utf-8")
            frameDf!!.visibility = View.VISIBLE
            frameInfo!!.visibility = View.GONE
        }
    }

    fun setVideoInfo(str:String):Unit{
        // Html.fromHtml renders markup in str as styled text.
        ttInfo!!.text = Html.fromHtml(str)
    }

    fun setPlayList(ls: MutableList<OItems>) {
        // Keeps the caller's list reference as is.
        this.playList = ls
    }

    companion object {
        /**
         * The starting value of curPlayCodePosition.
         */
        const val initialIndex = 0
    }
}

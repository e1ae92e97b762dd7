/*
 * Drives a browser page view: it decides which navigations to let through, cancel or hand
 * elsewhere, injects a bridge script and user scripts as a page loads, checks each resource
 * against ad rules, and tracks touches for the long-press menu and element picking. An implementer
 * supplies the engine calls (loadUrl, evaluateJavascript, history) and must itself be a View,
 * since several defaults cast this to View. All defaults share the mutable webData (current url,
 * load state, flags) and config (per-page switches), and onStart can switch some config options
 * off. The engine is expected to call onNewUrl for each navigation, then onLoadStart,
 * onLoadBodyEnd and onLoadComplete; each of these re-runs script injection for its state.
 * onLoadRes is called per resource, and onKill when the page closes.
 */
package cn.wellalix.page.web

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.ActionMode
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest

import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.WeizhiRecoredSql
import cn.wellalix.config.type.State
import cn.wellalix.page.web.c.OnElementSelectCallbackListener
import cn.wellalix.page.web.c.WebConfigItem
import cn.wellalix.page.web.c.WebResItem
import cn.wellalix.utils.AppUtils
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.showTextDialog
import cn.wellalix.utils.DownloadUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.Pw
import cn.wellalix.utils.ScriptUtils
import cn.wellalix.utils.SetViewFullscreen
import org.litepal.LitePal
import cn.nr19.mbrowser.view.main.pageview.web.WebUtils
import cn.nr19.u.view.list.i.IListItem

import ibuger.jizz.R

import java.net.URL

import common.util.AppUtils2 as Utils
import cn.wellalix.utils.ad.AdManager as AdRegistry
import app.webview.elemdebug.listener.WebEventListener
import app.url.parse.KeyboardUtils as Fun
import app.url.parse.LinkParser
import app.url.parse.StringUtil
import app.url.parse.TextResources

import com.bumptech.glide.Glide
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implementers must be View subclasses, because onNewUrl, getHeadColor and onLoadComplete cast
 * this to View.
 */
interface WebKt {
    var ctx: Context
    /**
     * Receives navigation, load, resource, colour and ad-count events; every call is null-safe, so
     * a null listener drops them, and in onNewUrl it leaves the page paused.
     */
    var nEventListener: WebEventListener?
    var nRequestDisallowInterceptTouchEventListener: ((Boolean) -> Unit)?
    var nSelectTextAction: ActionMode?
    var nLckUrl : String?
    var nLckSrc : String?
    var nLckTitle : String?
    var pageSign : String
    /**
     * Raw screen coordinates of the last ACTION_DOWN, set by the touch listener; showMenu uses
     * them to place its popup and ininElementDebugMode to pick its first element.
     */
    var nDownX: Float
    var nDownY: Float
    /**
     * Becomes true once a press moves more than 10 px on either axis, and is reset on every
     * ACTION_DOWN.
     */
    var isScroll: Boolean
    /**
     * While true, onNewUrl cancels every navigation and a tap without movement selects an element
     * instead of acting on the page.
     */
    var isElementDebugState: Boolean
    /**
     * Per-page switches; onStart can turn enableAdblock and isTouchBack off for the current host.
     */
    var config: WebConfigItem
    /**
     * Shared page state: current url, load state, pause and kill flags, and the injection flags
     * the script methods test.
     */
    var webData: WebLoadData
    fun getUa(): String; fun setUa(t: String)
    /**
     * Set by getHtml; the script that getHtml runs hands the markup to
     * window.mbrowser.htmlCallback.
     */
    var getHtmlListener: ((String) -> Unit)?
    var nElementSelectCallbackListener : OnElementSelectCallbackListener?
    fun getCallbackListener(): WebEventListener? = null
    /**
     * The kill flag is checked when the background task starts, not when it is queued, so a page
     * killed in between skips r.
     */
    fun getChildThread(r: () -> Unit) {
        App.runInBackground {
            if(!webData.isKill) r()
        }
    }

    /**
     * 取消文本选择
     */
    fun closeCopyAction(){
        // Ends the text-selection action mode and drops it, so a second call does nothing.
        if(nSelectTextAction != null){
            nSelectTextAction!!.finish()
            nSelectTextAction = null
        }
    }

    /**
     * 关闭元素调试模式
     */
    fun closeElementDebugMode(){
        // The flag is cleared before the script call, so touches stop selecting elements even if
        // the page's debug script is absent.
        isElementDebugState = false
        evaluateJavascript("mbrowserElementDebugStart(false)")
    }

    fun setNoPicMode(mode:Boolean)

    fun goBack()

    fun goForward()

    fun canGoBack():Boolean

    fun canGoForward():Boolean

    fun reload()

    fun getTitle(): String?

    fun getUrl(): String

    fun loadUrl(url: String)
    /**
     * onNewUrl uses this overload and passes the current page url as the referer.
     */
    fun loadUrl(url: String, referer: String , extraHeader : String? = null)

    fun loadData(data: String, mimeTime: String?, encoding: String?)

    fun evaluateJavascript(script: String)

    fun findAllAsync(find: String)

    fun findNext(forward: Boolean)

    /**初始化配置项**/
    fun ininConfig(cf: WebConfigItem){
        // The object is stored as given, not copied, so onStart's changes to enableAdblock and
        // isTouchBack land on the caller's instance.
        config = cf
    }



    /**
     * 加载新页面
     * 加载新页面时处理动作
     */
    fun onNewUrl(url: String, ob: Any?): Boolean {
        // A return of true cancels the engine's own load and false lets it proceed; in element
        // debug mode or while paused, every url is cancelled.
        if(isElementDebugState) return true
        if(webData.isPause) return true
        /** 拦截广告 **/
        if (config.enableAdblock) if(!url.contains("sogou.com")){
            val adReg = AdRegistry.instance.matchAdReg(url,webData.url)
            if(adReg != null ){
                // 显示点击广告链接提示消息
                if(AppInfo.enableBlockTips){
                    App.showToast(App.getString(R.string.ad2jumpTips))
                }
                return true
            }
        }
        if(  !Utils.startsWith(url,webData.url)){
            if(webData.url != ""){
                var protocol = ""
                if( !Utils.isEmpty(url)){
                    val set = StringUtil.textBefore(url,":")
                    if(set != null && !set.contains("/") && !set.contains("?") && !set.contains("=") && !set.contains(".")){
                        protocol = set
                    }
                }
                if(protocol == "http" || protocol == "https"){
                    // A request without a user gesture (script or redirect driven) is left to the
                    // engine with the url recorded; a gesture redirect on API 24+ is reloaded
                    // through loadUrl and cancelled.
                    if(ob is WebResourceRequest){
                        if(!ob.hasGesture()){
                            this.webData.url = url
                            return false
                        }
                        if(Build.VERSION.SDK_INT >= 24){
                            if(ob.isRedirect){
                                loadUrl(url)
                                return true
                            }
                        }
                    }else if(ob is com.tencent.smtt.export.external.interfaces.WebResourceRequest){
                        if(!ob.hasGesture()){
                            this.webData.url = url
                            return false
                        }
                        if(Build.VERSION.SDK_INT >= 24){
                            if(ob.isRedirect){
                                loadUrl(url)
                                return true
                            }
                        }
                    }
                    // The listener decides: true, or no listener at all, keeps webData paused, and
                    // onNewUrl then cancels every later url. Otherwise the page restarts and the
                    // url loads with the old page as referer.
                    webData.isPause = nEventListener?.onNewUrl(this as View,url,webData.url) ?: true
                    if(!webData.isPause){
                        onStart()
                        loadUrl(url,this.webData.url)
                    }
                }else if(protocol == "file" || Utils.startsWith(protocol,"dia") || protocol == "m" || protocol == "mapi" ){
                    Manager.open(url)
                }else{
                    // Any other scheme goes to an outside app only when enabled and is otherwise
                    // dropped; either way the navigation is cancelled.
                    if(config.enableThirdAppOpen){
                        nEventListener?.onOpenThireApp(url)
                    }
                }
                return true
            }
        }
        // Only allowed navigations reach here, and webData.url is then updated for the engine's
        // own load.
        this.webData.url = url
        return false
    }

    /** The page's own full screen (a video's button): [view] fills the screen; leaving it by back tells the page. */
    fun onShowCustomView(view: View, hidden: () -> Unit) {
        // shown makes hidden run at most once, even if the fullscreen callback reports false
        // repeatedly.
        var shown = true
        App.withBrowserActivity(SetViewFullscreen({ if (!it && shown) { shown = false; hidden() } }, true, view))
    }

    /** A site asks for the location: the answer saved for its host, else the user's, asked once and saved. */
    fun onGeolocationPrompt(origin: String, answer: (Boolean) -> Unit) {
        // When the origin has no parsable host, the whole origin string is used as the key.
        val host = android.net.Uri.parse(origin).host ?: origin
        val saved = LitePal.where("domain=?", host).findFirst(WeizhiRecoredSql::class.java)
        // A stored decision for the host is returned straight away without a dialog.
        if (saved != null) return answer(saved.can)
        // Button 0 means allow; the answer is saved per host before it is returned, so later
        // prompts from that host are not shown.
        DiaUtils.text("$host 请求获取你的位置", "允许", "拒绝") {
            WeizhiRecoredSql().apply { name = origin; domain = host; can = it == 0 }.save()
            answer(it == 0)
        }
    }

    /**
     * Resets webData, notifies the listener and lets the parent intercept touches again until the
     * page reaches complete.
     */
    fun onStart(){
        webData.onStart()
        nEventListener?.onStart()
        nRequestDisallowInterceptTouchEventListener?.invoke(false)

        if(!Utils.isEmpty(webData.url)){
            // 页面拦截检查
            if(config.enableAdblock){
                // The asset lists sites where ad blocking is switched off; a missing asset turns
                // blocking off for this page, and this block can only turn it off.
                val content = TextResources.readAsset(ctx,"text/website")
                if(content != null){
                    var host = StringUtil.firstMatch(webData.url,"[^|\\.|/][0-9a-zA-Z-]+(\\.(com|cn|net|org))?\\.[a-zA-Z]{1,10}(/|\$|\\^|:)");
                    if (!Utils.isEmpty(host)) {
                        host = host!!.replace("/", "").replace("^","").replace(":","")
                        if(host.length > 1 && ( host.substring(0,1) == "^" || host.substring(0,1) == "*" ))host = ""
                    } else host = ""
                    // Blocking stays on when no host was found or when the list text does not
                    // contain it as a substring.
                    config.enableAdblock = host.isEmpty() || !content.contains(host)
                } else config.enableAdblock = false
            }
            // Touch-back is turned off for hosts starting with "map." or "ditu." and for one fixed
            // map host; for any other host it stays on.
            if (config.isTouchBack){
                if((android.net.Uri.parse(webData.url).host ?: "").let { it.startsWith("map.") || it.startsWith("ditu.") }){
                    config.isTouchBack = false
                }else{
                    var host = StringUtil.firstMatch(webData.url,"[^|\\.|/][0-9a-zA-Z-]+(\\.(com|cn|net|org))?\\.[a-zA-Z]{1,10}(/|\$|\\^|:)")
                    if (!Utils.isEmpty(host)) {
                        host = host!!.replace("/", "").replace("^","").replace(":","")
                        if(host.length > 1 && ( host.substring(0,1) == "^" || host.substring(0,1) == "*" ))host = ""
                    } else host = ""
                    config.isTouchBack = (host != "amap.com")
                }
            }

        }

        // Collects the element ids of matching rules into a comma-terminated string, e.g. ids "a"
        // and "b" give "a,b,"; it runs in the background, so the string is filled in some time
        // after onStart returns.
        App.runInBackground {
            val list = AdRegistry.instance.findRegs(webData.url)
            val str = StringBuilder("")
            list?.forEach {
                str.append(it.elementId).append(",")
            }
            webData.hideElementStr = str.toString()
        }
    }
    /**
     * putScript runs off the main thread, while getHeadColor is sent to Main because it draws the
     * view.
     */
    fun onLoadComplete(){
        webData.state = State.complete
        GlobalScope.launch {
            launch { putScript(State.complete) }
            launch(Dispatchers.Main) { getHeadColor() }
        }
        App.runOnUiAsync {  nEventListener?.onFinished(this as View, getUrl())}
    }

    fun onLoadBodyEnd(){
        webData.state = State.body
        GlobalScope.launch {
            launch { putScript(State.body) }
            launch(Dispatchers.Main) { getHeadColor() }
        }
    }
    /**
     * Records when loading starts, injects the bridge script on the calling thread, then runs
     * start-stage user scripts on a new thread.
     */
    fun onLoadStart(){
        webData.state = State.start
        webData.startLoadTime = System.currentTimeMillis()
        webData.isPutMxScript = false // a new document: a redirect without onStart keeps the last one's flag and scripts
        putStateScript()
        Thread(Runnable {
            // 将用户自定义脚本注入到页面中
            putScript(State.start)
        }).start()
    }

    /**
     * Clearing the touch callback makes the touch listener return false at once; the page's script
     * entry is removed by pageSign.
     */
    fun onKill() {
        webData.onKill()
        nRequestDisallowInterceptTouchEventListener = null
        WebUtils.pageScripts?.remove(this.pageSign)
    }

    /**
     * 获取页面顶部与底部颜色
     */
    fun getHeadColor() {
        // With both auto-colour options off it returns at once; a view under 100 px tall is
        // skipped, since its pixels say little.
        if (!AppInfo.statusBarAutoColor && !AppInfo.navBarAutoColor) return
        val view = this as View
        if (view.height < 100) return
        var bitmap: Bitmap? = null
        try {
            if (AppInfo.statusBarAutoColor) {
                // The view is drawn onto a 1×1 bitmap filled with the back colour, so the single
                // pixel is the page's top-left corner; channel 0 reports it for the status bar.
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
                val canvas = Canvas(bitmap)
                canvas.drawColor(App.getColor(R.color.back))
                view.draw(canvas)
                val pixel = bitmap.getPixel(0, 0)
                App.runOnUiAsync { nEventListener?.colorChanged(0, pixel) }
                if (!bitmap.isRecycled) bitmap.recycle()
            }
            if (AppInfo.navBarAutoColor) {
                // A full-size copy is read at x=1 on the bottom row for channel 1 (navigation
                // bar); views of 5 px or less are skipped.
                bitmap = Utils.toBitmap(view, Bitmap.Config.RGB_565)
                if (bitmap.height > 5) {
                    val pixel = bitmap.getPixel(1, bitmap.height - 1)
                    App.runOnUiAsync { nEventListener?.colorChanged(1, pixel) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Recycles whichever bitmap is still held, including after an exception.
            if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
        }
    }

    fun onResume();

    fun onPause();
    /**
     * 资源加载事件
     * 在此对广告资源进行拦截 资源列表监听等服务
     */
    fun onLoadRes(resUrl : String,extraHeader: Map<String, String>?):Boolean{
        // Returns true to block the resource; loadMode 1 allows everything and skips all tracking.
        if(config.loadMode == 1) return false
        val resItem = WebResItem()
        // Deferred work run from finally on a background thread, so it sees the adReg set below.
        // It counts ads, flags video links (avi/mp4 are checked by their Content-Type, other media
        // types are assumed to be video) and reports the item.
        val run: () -> Unit = {
            resItem.url = resUrl
            if(resItem.adReg != null){
                webData.resAdSize ++
                upAdSize()
            }

            val rule = if(!Utils.isEmpty(config.videoEqReg)) config.videoEqReg else null
            LinkParser.parseMediaLink(resItem.url,rule) { url, type ->
                when(type){
                    "avi","mp4"->{
                        // Reading contentType opens the connection and fetches headers, so each
                        // avi/mp4 link costs a network round trip, with a 1500 ms read timeout.
                        val huc = URL(url).openConnection()
                        huc.readTimeout = 1500
                        val tp = huc.contentType
                        (huc as? java.net.HttpURLConnection)?.disconnect()
                        resItem.isVideo = tp?.startsWith("video") == true
                    }else-> {
                    resItem.isVideo = true
                }
                }
                putVideoSpeedJavaScript()
            }
            nEventListener?.onLoadRes(resItem,extraHeader)
            webData.addResItem(resItem)
        }
        try{
            // With ad blocking off, or with no page url yet, every resource is allowed.
            if(!config.enableAdblock ){
                return false
            }
            if(Utils.isEmpty(webData.url)){
                return false
            }
            // 过滤非同一个主域名的资源
            if(config.enableLM){
                // Cross-domain filter: a resource is blocked unless its domain starts with the
                // page's domain, so a CDN host on another domain is blocked.
                val resDomain = LinkParser.extractDomain(resUrl)
                val pageDomain = LinkParser.extractDomain(webData.url)
                if(!Utils.startsWith(resDomain,pageDomain) ){
                    return true
                }
            }
            /*
                广告检查
             */
            resItem.adReg = AdRegistry.instance.matchAdReg(resUrl,webData.url)
            // Blocked exactly when an ad rule matched.
            return if(resItem.adReg != null){
                true
            }else{
                false
            }
        }catch (e:Exception){
            e.printStackTrace()
        }finally {
            // Runs after the return value is fixed, for every path past the loadMode check,
            // including early returns and exceptions.
            getChildThread(run)
        }
        // Reached only after an exception, which leaves the resource allowed.
        return false
    }

    fun upAdSize(){
        // Total = blocked resources + hidden-element rules, which the page script joins with a
        // full-width comma; e.g. "a，b" adds 2, and an empty string adds 0 instead of split's 1.
        nEventListener?.onInterceptAdSizeChange(webData.resAdSize + webData.hideCompleteElementRuleListString.let { if (it.isEmpty()) 0 else it.split("，").size })
    }

    /**
     * 监听触摸事件，记录按下位置并判断是否滑动
     */
    @SuppressLint("ClickableViewAccessibility")
    fun ininOnTouchListener(view: View){
        // The listener returns false except on a debug-mode tap, so the web view still gets every
        // other event.
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // After onKill the callback is null and touch tracking stops.
                if (nRequestDisallowInterceptTouchEventListener == null) {
                    return false
                }
                if (event.action == MotionEvent.ACTION_DOWN) { //按下

                    // Once the page is complete the parent is asked not to intercept, so the page
                    // gets gestures; while loading the parent may take them.
                    if(webData.state == State.complete){
                        nRequestDisallowInterceptTouchEventListener?.invoke(true)
                    }else{
                        nRequestDisallowInterceptTouchEventListener?.invoke(false)
                    }
                    this@WebKt.nEventListener?.scroll(0f, 0f);
                    this@WebKt.isScroll = false
                    this@WebKt.nDownX = event.rawX
                    this@WebKt.nDownY = event.rawY
                } else if (event.action == MotionEvent.ACTION_UP) { //抬起
                    // A tap without movement in debug mode selects the element under the finger;
                    // the view-relative px position is converted to dp first, and the event is
                    // consumed.
                    if(isElementDebugState && !isScroll){
                        val x = Fun.px2dp(ctx, event.x.toInt())
                        val y = Fun.px2dp(ctx, event.y.toInt())
                        evaluateJavascript("mbrowser_element_select(document.elementFromPoint($x,$y))")
                        return true
                    }
                } else if (event.action == MotionEvent.ACTION_MOVE) { // 移动中

                    // Once a press counts as a scroll it stays one until the next ACTION_DOWN.
                    if(this@WebKt.isScroll) return false
                    this@WebKt.isScroll = (Math.abs(event.rawX - this@WebKt.nDownX) >10 || Math.abs(event.rawY - this@WebKt.nDownY) >10);
                }
                return false;
            }
        })
    }

    /**
     * 显示一个菜单，并能进行参数为空忽略
     */
    fun showMenu(vararg tt:String){
        // Empty labels are dropped, so the chosen index refers to items, not to the vararg order.
        val items = ArrayList<IListItem>()
        tt.forEach {
            if(!Utils.isEmpty(it)) items.add(IListItem(it))
        }
        var x = nDownX
        var y = nDownY
        // The popup is placed 50 dp above the press point.
        y -= Fun.dp2px(ctx,50)
        DiaUtils.redio_mini(items, 0, {
            val name = items[it].name
            // Actions are picked by comparing the label text with string resources (one is a
            // literal), so menu labels must equal them exactly.
            when(name){
                App.getString(R.string.自由复制)->{
                    var js = TextResources.readAsset(ctx,"js/copytext.js")
                    js += "startSelectText();"
                    evaluateJavascript(js)
                }
                App.getString(R.string.复制链接)->{
                    Fun.copyText(App.context,nLckUrl)
                    App.showToast(App.getString(R.string.tipsCopyComplete))
                }
                App.getString(R.string.复制图片地址)->{
                    Fun.copyText(App.context,nLckSrc)
                    App.showToast(App.getString(R.string.tipsCopyComplete))
                }
                App.getString(R.string.后台打开)->{
                    nLckUrl?.let { Manager.openInNewWindow(it,webData.url,true) }
                }
                App.getString(R.string.新窗口打开)->{
                    nLckUrl?.let { Manager.openInNewWindow(it,webData.url, false) }
                }
                App.getString(R.string.审查元素)->{
                    nEventListener?.openElementDebugMode(true)
                }
                App.getString(R.string.标记广告)->{
                    nEventListener?.openElementDebugMode(true)
                    val content = "我们采用 <审查元素> 功能进行辅助标记，确定位置后点击AD即可，适当使用审查元素中 < 父 >  按钮，标记更准。\n\n本功能<标记广告> 和 <审查元素> 功能唯一不同的是为提示本窗口，因此建议使用审查元素！"
                    DiaUtils.showTextDialog(content)
                }
                App.getString(R.string.查看图片)->{
                    // With no image source the menu closes without action.
                    val src = nLckSrc ?: return@redio_mini
                    Manager.open(src)
                }
                "页面图片管理"->{
                    Manager.open("m:images/"+pageSign)
                }
                App.getString(R.string.页内查询)->{
                    App.withBrowserActivity{
                        val page = it.getCurrentPage()
                        if(page is WebPage){
                            WebUtils.showTextSearch(it,page)
                        }
                    }
                }
                App.getString(R.string.保存图片)->{
                    // The link is checked before asking for the storage permission.
                    if(!LinkParser.isValidUrl(nLckSrc)){
                        App.showToast("图片链接有误")
                        return@redio_mini
                    }
                    Pw({
                        if(it){
                            val src = nLckSrc
                            if(src != null){
                                // The file name is the text after the last '/' once the query is
                                // stripped, e.g. ".../a/p.png?w=1" gives "p.png"; if that yields
                                // null, a timestamp with ".jpeg" is used.
                                var name = nLckSrc
                                if(name != null){
                                    if(name.contains("?")){
                                        name = StringUtil.textBefore(name,"?")
                                    }
                                    val fileName = StringUtil.textAfterLast(name!!,"/")
                                    DownloadUtils.download(src, fileName ?: System.currentTimeMillis().toString() + ".jpeg")
                                }
                            }
                        }else{
                            App.showToast(App.getString(R.string.tips_noFileRead2WritePw))
                        }
                    }, "android.permission.WRITE_EXTERNAL_STORAGE")

                }
                App.getString(R.string.分享图片)->{
                    nLckSrc?.let { AppUtils.shareNetPic(it) }
                }
                App.getString(R.string.识别二维码)->{
                    Glide.with(ctx).asBitmap()
                        .load(nLckSrc).into(object : CustomTarget<Bitmap>(){
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?

                            ) {
                                // The decoded image's ARGB pixels are copied into an int array,
                                // which is the input RGBLuminanceSource takes.
                                val bs = IntArray(resource.width * resource.height).also { resource.getPixels(it, 0, resource.width, 0, 0, resource.width, resource.height) }.let { RGBLuminanceSource(resource.width, resource.height, it) }
                                // Tries HybridBinarizer first, then GlobalHistogramBinarizer; a
                                // decode that throws becomes null, so only a failure of both shows
                                // the "not found" toast.
                                val rb = try { MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(bs))) } catch (e: Exception) { null } ?: try { MultiFormatReader().decode(BinaryBitmap(GlobalHistogramBinarizer(bs))) } catch (e: Exception) { null }
                                if(rb != null && rb.text != null){
                                    val text = rb.text
                                    if(LinkParser.isValidUrl(text)){
                                        val msg = App.getString(R.string.copy)
                                        val msg1 =  App.getString(R.string.open)
                                        // Button 1 opens the resolved link; any other choice
                                        // copies the text.
                                        DiaUtils.text(text, msg, msg1) {
                                            when(it){
                                                1->{
                                                    Manager.open(LinkParser.resolveUrl (text,null))
                                                }else->{
                                                Fun.copyText(ctx,text)
                                                App.showToast(App.getString(R.string.tipsCopyComplete))
                                            }
                                            }
                                        }
                                    }else{
                                        val msg = App.getString(R.string.copy)
                                        val msg1 =  App.getString(R.string.search)
                                        // Button 1 sends non-link text to the search engine; any
                                        // other choice copies it.
                                        DiaUtils.text(text, msg, msg1) {
                                            when(it){
                                                1->{
                                                    Manager.searchEngine(text, false)
                                                }else->{
                                                Fun.copyText(ctx,text)
                                                App.showToast(App.getString(R.string.tipsCopyComplete))
                                            }
                                            }}
                                    }
                                }else{
                                    App.showToast("未识别到二维码")
                                }
                            }

                            // Nothing to release, since the bitmap is used only inside
                            // onResourceReady.
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                }
            }

        }, null, 120, x, y)
    }


    /**
     * 获得html
     */
    fun getHtml(listener: (html:String)->Unit){
        // Only one listener is kept, so a second call before the page answers replaces the first.
        this.getHtmlListener = listener

        evaluateJavascript("window.mbrowser.htmlCallback(document.getElementsByTagName('html')[0].innerHTML);")
    }


    /**
     * For body and complete it first injects the bridge script if it is still missing, since a
     * load may skip onLoadStart.
     */
    fun putScript(state: State){
        if(state != State.start){
            if(!webData.isPutMxScript)putStateScript()
        }
        /*
        进行<脚本>管理操作
         */
        if(config.enableScript){
            // With no matching scripts this returns from the whole method, skipping the ad, video,
            // PC-mode and m_iframe steps below.
            val list = WebUtils.matchScripts(pageSign,webData.url) ?: return
            for(script in list){
                when(state){
                    State.start->{
                        // runat is matched ignoring case, so a script whose runat is "start,end"
                        // runs at start and again at complete.
                        if(!script.runat.contains("start",true)){
                            continue
                        }
                        val item = ScriptUtils.findScript(script.sign) ?: continue
                        WebUtils.putScript(this,item) { }
                    }
                    State.body->{
                        if(!script.runat.contains("body",true)){
                            continue
                        }
                        val item = ScriptUtils.findScript(script.sign) ?: continue
                        WebUtils.putScript(this,item) { }
                    }
                    State.complete->{
                        // At complete, scripts with a blank runat also run, so a script with no
                        // runat only runs at the end.
                        if(!script.runat.trim().isEmpty() && !script.runat.contains("end",true)){
                            continue
                        }
                        val item = ScriptUtils.findScript(script.sign) ?: continue
                        WebUtils.putScript(this,item) { }
                    }
                    else->{}
                }
            }
        }
        if(state == State.complete){
            if(config.enableAdblock && config.enableXF){
                // A missing asset also returns from the whole method, so the video, PC-mode and
                // m_iframe steps are skipped.
                val js = TextResources.readAsset(App.context,"js/xfad.js") ?: return
                evaluateJavascript(js)
            }
        }
        // Adds play and pause listeners to each video present now, which report its src through
        // the bridge.
        if(AppInfo.enableVideoFloat){
            evaluateJavascript("var els = document.getElementsByTagName(\"video\")\n" +
                    "    for (let index = 0; index < els.length; index++) {\n" +
                    "        var el = els[index]\n" +
                    "        //window.mbrowser.videoPlayStart(el.src)\n" +
                    "        el.addEventListener('play',function(){\n" +
                    "            window.mbrowser.videoPlayStart(el.src)\n" +
                    "        }) \n" +
                    "        el.addEventListener('pause',function(){\n" +
                    "            window.mbrowser.videoPlayPause(el.src)\n" +
                    "        })\n" +
                    "    }")
        }
        // PC mode adds a viewport meta with target-densitydpi=400 to the head.
        if(config.enablePcMode){
            evaluateJavascript("var oMeta = document.createElement('meta');" +
                    "oMeta.content = 'target-densitydpi=400';" +
                    "oMeta.name = 'viewport';" +
                    "document.getElementsByTagName('head')[0].appendChild(oMeta);\n" +
                    "\n")
        }
        evaluateJavascript("m_iframe()")
    }


    /**
     * 启动元素调试模式
     * @return 如果调试脚本尚未注入，进行注入操作
     */
    fun ininElementDebugMode():Boolean{
        // When the bridge is missing it only injects it and returns false, so the caller has to
        // start debug mode again.
        if(!webData.isPutMxScript){
            App.showToast("未加载调试文件")
            putStateScript()
            isElementDebugState = false
            return false
        }
        /**
         *
         * 调用js检查该位置元素是否为目标元素
         */
        isElementDebugState = true
        // The first element is taken at the last press point, converted from px to dp.
        val dX = Fun.px2dp(ctx, nDownX.toInt())
        val dY = Fun.px2dp(ctx, nDownY.toInt())
        evaluateJavascript("mbrowserElementDebugStart(true)")
        evaluateJavascript("mbrowser_element_select(document.elementFromPoint($dX,$dY))")
        return isElementDebugState
    }

    /**
     * Does nothing while webData.isPutMxScript is true. Otherwise an existing pageSign has its old
     * script entry removed, while an empty one becomes the MD5 of the current url.
     */
    fun putStateScript(){
        if(webData.isPutMxScript) return
        if(pageSign != ""){
            WebUtils.pageScripts?.remove(pageSign)
        }else{
            pageSign = Fun.getMD5(webData.url)
        }
        // The bridge asset must exist, since the non-null assertion throws otherwise. An inline
        // hider is appended: on first use it fetches the comma-separated selectors once, then
        // hides every match on each readystatechange and reports the matched selectors joined with
        // a full-width comma.
        var js = TextResources.readAsset(App.context,"js/mbrowser.js")!!
        js += "\n" +
                "\n" +
                "var webmx_elRules=[];" +
                "var isLoadad=0;" +
                "function webmx_hideElement(){" +
                "if(isLoadad===2){return}if(isLoadad===0){isLoadad=2;webmx_elRules=window.mbrowser.getAdblockElement().split(\",\")}else{if(isLoadad===5){isLoadad=6;window.mbrowser.readyState(document.readyState + 'gouzi');return}}isLoadad=1;var webmx_eqRules=[];for(var i=0;i<webmx_elRules.length;i++){try{var v=webmx_elRules[i];var els=document.querySelectorAll(v);if(els.length!=0){webmx_eqRules.push(v);els.forEach(function(el){el.setAttribute(\"style\",\"display:none!important\")})}}catch(e){}}window.mbrowser.onHideElementRules(webmx_eqRules.join(\"，\"))};" +
                "document.addEventListener(\"readystatechange\",function(e){webmx_hideElement();window.mbrowser.readyState(document.readyState)});" +
                "if(document.readyState==\"interactive\"){webmx_hideElement();window.mbrowser.readyState(document.readyState)}else{if(document.readyState==\"complete\"){webmx_hideElement();window.mbrowser.readyState(document.readyState)}};"
        // PC mode appends the same viewport meta that putScript adds.
        if(config.enablePcMode){
            js+="\n" +
                    "\n" +
                    "var oMeta = document.createElement('meta');" +
                    "oMeta.content = 'target-densitydpi=400';" +
                    "oMeta.name = 'viewport';" +
                    "document.getElementsByTagName('head')[0].appendChild(oMeta);\n" +
                    "\n"
        }
        evaluateJavascript(js)
    }

    fun putVideoSpeedJavaScript(){
        if(webData.isPutVideoLongSpeedScript) return
        App.runInBackground { }
    }

    /**
     * Pauses every video element currently in the page.
     */
    fun parserMedia(){
        this.evaluateJavascript("var els=document.getElementsByTagName('video');for(let index=0;index<els.length;index++){els[index].pause()}")
    }
}

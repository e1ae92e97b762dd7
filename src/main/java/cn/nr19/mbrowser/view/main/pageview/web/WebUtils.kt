/*
 * Collects web-page helpers for the browser: download routing with a confirmation dialog, per-page
 * user-script matching and injection, the text-selection menu, element-debug teardown and a
 * find-in-page bar. A download enters downloadWithPermission, which checks the URL and storage
 * permission, then picks showDownloadDialog or an external app by AppInfo.downloaderType. The
 * dialog's start button saves a DownloadSql row and posts its id to DownloadUtils.handler.
 * matchScripts uses matchRule to pick scripts for a page and caches them in pageScripts by page
 * sign. Menu actions call requestSelectedText, which reports through the page's window.webmx
 * bridge.
 */
package cn.nr19.mbrowser.view.main.pageview.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import app.nav.util.CacheStore
import app.nav.util.UrlMatcher
import app.net.request.HttpClientHelper
import app.url.parse.DialogHolder
import app.url.parse.KeyboardUtils
import app.url.parse.LinkParser
import app.url.parse.StringUtil
import app.url.parse.TextResources
import app.url.parse.ThemedDialog
import common.util.AppUtils2
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.item.ScriptItem
import cn.wellalix.config.sql.DownloadSql
import cn.wellalix.page.web.MWebKt
import cn.wellalix.page.web.WebKt
import cn.wellalix.page.web.WebPage
import cn.wellalix.page.web.XWebKt
import cn.wellalix.page.web.c.WebScriptPutState
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.showTextDialog as showText
import cn.wellalix.utils.DownloadUtils
import cn.wellalix.utils.Pw
import cn.wellalix.utils.ScriptUtils
import ibuger.jizz.R
import com.zhy.http.okhttp.request.RequestCall as HttpRequestCall
import com.zhy.http.okhttp.request.GetRequest as HttpRequestSpec
import com.blankj.utilcode.util.GsonUtils
import java.io.File
import java.net.URLDecoder
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import java.util.regex.Pattern
import org.litepal.LitePal

object WebUtils {

    var downloadFlag = false

    /**
     * readLock and writeLock below are taken from this lock when the object initialises, so a held
     * write lock blocks both readers and other writers.
     */
    var rwLock = ReentrantReadWriteLock()
    var readLock = rwLock.readLock()
    var writeLock = rwLock.writeLock()



    var urlList = mutableListOf<String>()
    /**
     * Matched scripts per page sign. matchScripts fills an entry once and never refreshes it, so a
     * sign keeps its first result until the next page start, where putStateScript drops it.
     */
    var pageScripts = HashMap<String,MutableList<WebScriptPutState>>()

    /**
     * 获取存储权限后，交给设定的下载器下载
     */
    fun downloadWithPermission(
        name: String?,
        downUrl: String,
        userAgent: String? = null,
        contentDisposition: String? = null,
        mimetype: String? = null,
        contentLength: Long = 0L) {

        // The URL must pass LinkParser.isHttpUrl before any permission request; otherwise a text
        // dialog is shown and nothing else runs.
        if(!LinkParser.isHttpUrl(downUrl)){
            DiaUtils.showText(App.getString(R.string.download2nothttp))
            return
        }

        // Pw receives the callback and the write-storage permission; the callback's Boolean
        // chooses between routing the download and showing the no-permission dialog.
        Pw( { hasPer ->
            if (hasPer) {

                // A second prefix guard inside the callback: a URL that does not start with "http"
                // gets only a toast.
                if (!downUrl.startsWith("http")) {
                    App.showToast("暂不支持非Http下载")

                    return@Pw
                }

                // downloaderType 0 opens this object's dialog, 1 hands the URL to sendToIdm, and 2
                // shares it as plain text to the package set below; any other value does nothing.
                when (AppInfo.downloaderType) {
                    0 -> {
                        App.withBrowserActivity {
                            showDownloadDialog(
                                it,
                                name,
                                downUrl,
                                userAgent,
                                contentDisposition,
                                mimetype,
                                contentLength
                            )
                        }
                    }
                    1 -> {
                        sendToIdm(downUrl)
                    }
                    2 -> {// 调用ADM下载器
                        try {
                            // The URL travels as EXTRA_TEXT of an ACTION_SEND, and setPackage
                            // restricts delivery to that one app.
                            val i = Intent(Intent.ACTION_SEND)
                            i.setPackage("com.dv.adm");
                            i.setType("text/plain")
                            i.putExtra(Intent.EXTRA_TEXT, downUrl)
                            App.withBrowserActivity { it.startActivity(i) }
                        }catch (e: Exception){
                            App.showToast("无法调用ADM下载器，请确认是否已安装")
                            e.printStackTrace()
                        }
                    }
                }
            } else {
                DiaUtils.showText(App.getString(R.string.tips_noFileRead2WritePw))
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 弹出下载提示并显示文件信息
     */
    fun showDownloadDialog(
        ctx: Context,
        name: String?,
        downUrl: String,
        userAgent: String? = null,
        contentDisposition: String? = null,
        mimetype: String? = null,
        contentLength: Long = 0L
    ) {

        // showDownloadDialog is public and reachable without downloadWithPermission, so it repeats
        // the http-prefix check.
        if (!downUrl.startsWith("http")) {
            DiaUtils.showText(App.getString(R.string.download2nothttp))
            return
        }

        // With no given name, the file name comes from Content-Disposition first, then
        // URLUtil.guessFileName, then the last URL path segment, and is then URL-decoded.
        var fileName =if (name == null){
            // A null from parseContentDispositionName becomes "" here, so the guessFileName
            // fallback runs.
            var cl = if (contentDisposition != null) parseContentDispositionName(contentDisposition) ?: "" else ""
            if (cl.isEmpty()) cl = URLUtil.guessFileName(downUrl,contentDisposition?:"",mimetype?:"") ?: ""
            try {
                // A "bin" result from LinkParser.getUrlExtension is treated as no usable guess
                // and discarded.
                if (LinkParser.getUrlExtension(cl) == "bin") {
                    cl = ""
                    if (contentDisposition != null) {
                        // In the "bin" case a name= value ending in a dot and an alphanumeric
                        // extension is pulled from the raw header; the groups are read only when
                        // the list holds 4 entries, and index 2 is taken.
                        var lt = StringUtil.matchGroups(contentDisposition, "name=(\"|\'|)(.+\\.[a-zA-Z0-9]+)(\"|\'|\\s|\$)")
                        lt = lt ?: mutableListOf()
                        if (lt.size == 4) {
                            cl = lt[2]
                        }
                    }
                }
                if (cl == "") {
                    var url: String? = downUrl
                    // Last fallback: the query is dropped and the text after the last "/" is kept.
                    // Example: a URL ending /dl/a%20b?id=1 gives a%20b, which the decode below
                    // turns into "a b".
                    if (downUrl.contains("?"))
                        url = StringUtil.textBefore(downUrl, "?")
                    cl = StringUtil.textAfterLast(url!!, "/") ?: ""
                }

                // A malformed escape throws into the catch, which leaves cl as it was before
                // decoding.
                cl = URLDecoder.decode(cl, "utf-8")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            cl
        }else{
            // A given name is kept as it is when LinkParser finds an extension in it. For example,
            // "clip" with a URL whose extension is mp4 becomes "clip.mp4".
            val end = LinkParser.getUrlExtension(name)
            // A given name with an empty LinkParser.getUrlExtension result gets the URL's
            // result appended after a dot.
            if (end.isNullOrEmpty()) "$name.${LinkParser.getUrlExtension(downUrl)}"
            else name
        }

        // An m3u8 extension, matched in any case, is swapped for .mp4 using the text before ".";
        // live.M3U8 becomes live.mp4, and a null textBefore result appends .mp4 to the whole name.
        val end = LinkParser.getUrlExtension(fileName)
        if ((end ?: "").matches("^(?i)m3u8\$".toRegex())){
            val pre = StringUtil.textBefore(fileName,".")
            fileName = "${pre?:fileName}.mp4"
        }

        // The holder is built on App.instance while the view inflates from ctx; ctx is also cast
        // to Activity for copying, so callers must pass an Activity.
        val d = DialogHolder(App.instance)
        val view = View.inflate(ctx,R.layout.dialog_download_tips,null)
        // One listener serves all four buttons and closes over fileName, so a rename made through
        // downName is the name downStart saves.
        val listener = object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.getId()) {
                    R.id.downCancel -> d.dismiss()
                    R.id.downCopyUrl -> {
                        KeyboardUtils.copyText(ctx as Activity, downUrl)
                        d.dialog!!.dismiss()
                        App.showToast("已复制下载地址")
                    }
                    R.id.downName -> {
                        // The rename puts the full new name on the label, without the 80-character
                        // shortening used at first display.
                        DiaUtils.input(App.getString(R.string.setname), App.getString(R.string.title), fileName) { td0, _ ->
                            fileName = td0
                            view.findViewById<TextView>(R.id.downName).text = fileName
                        }
                    }
                    R.id.downStart -> {
                        d.dialog!!.dismiss()
                        val name = fileName
                        val map = HashMap<String,String>()
                        // The header map holds only User-Agent; its JSON form is stored on the row
                        // and compared when deciding whether to reuse a row.
                        map["User-Agent"] = HttpClientHelper.getUserAgent(userAgent)

                        // 创建下载任务，已存在相同请求头的任务时沿用
                        val saveName = name.trim()
                        val saveDir = AppInfo.downloadPath
                        // Reuse needs the URL and the trimmed name to match and the stored headers
                        // JSON to be identical character for character, so a different User-Agent
                        // leads to a new row.
                        var sql: DownloadSql? = LitePal.where("downloadUrl=? and name=?", downUrl, saveName).findFirst(DownloadSql::class.java)
                        if (sql != null && sql.headers != GsonUtils.toJson(map)) sql = null
                        if (sql == null) {
                            sql = DownloadSql()
                            sql.downloadUrl = downUrl
                            sql.name = saveName
                            // Slashes of both kinds become spaces so the stored name holds no path
                            // separator, and the directory is made to end with "/".
                            sql.name = sql.name.replace("/", " ")
                            sql.name = sql.name.replace("\\", " ")
                            sql.dir = saveDir
                            if (!sql.dir.endsWith("/")) sql.dir = sql.dir + "/"
                            sql.headers = GsonUtils.toJson(map)
                            sql.save()
                        }
                        // If save left the id at 0, the row is read back by URL and name; an id
                        // that is still 0 aborts with an error dialog.
                        if (sql.id == 0L) {
                            sql = LitePal.where("downloadUrl=? and name=?", downUrl, saveName).findFirst(DownloadSql::class.java)
                        }
                        val id = sql!!.id
                        if (id == 0L) {
                            DiaUtils.showText(App.getString(R.string.taskCreateErroe))
                            return
                        }
                        // The download starts by posting what 6 to DownloadUtils.handler, with
                        // arg1 set to the row id narrowed from Long to Int.
                        val message = Message()
                        message.what = 6
                        message.arg1 = id.toInt()
                        DownloadUtils.handler.sendMessage(message)
                    }
                }
            }
        }

        view.findViewById<View>(R.id.downCopyUrl).setOnClickListener(listener)
        view.findViewById<View>(R.id.downStart).setOnClickListener(listener)
        view.findViewById<View>(R.id.downCancel).setOnClickListener(listener)
        view.findViewById<View>(R.id.downName).setOnClickListener(listener)
        // Names over 80 characters display as the first 30 characters, "..." and the last 30, so a
        // 100-character name shows as 63 characters.
        val showName = if(fileName.length > 80){
            val f = fileName.substring(0,30)
            val l = fileName.substring(fileName.length - 30)
            "$f..." + l
        }else fileName
        view.findViewById<TextView>(R.id.downName).text = showName
        view.findViewById<TextView>(R.id.downSize).text = TextResources.formatFileSize(contentLength)
        view.findViewById<TextView>(R.id.downUrl).text = downUrl

        // 底部弹出的对话框
        if (d.dialog == null) {
            d.dialog = ThemedDialog(d, d.activity, R.style.Theme_Light_Dialog)
            val window = d.dialog!!.window!!
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.dialogStyle)
            window.decorView.setPadding(0, 0, 0, 0)
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.dimAmount = 0.3f
            attributes.x = 0
            attributes.y = 0
            window.attributes = attributes
            d.dialog!!.setContentView(view)
        }
        d.dialog!!.setCanceledOnTouchOutside(true)
        d.dialog!!.setCancelable(true)
        // Any exception from show is caught and dropped, and the method then returns without a
        // visible dialog.
        try {
            d.dialog!!.show()
        }catch (e: Exception){}

    }


    /**
     * Extracts the file name from an "attachment" Content-Disposition value. Group 1 is "*" for
     * the extended form, and group 3 is the value without its opening quote. groupCount is fixed
     * at 4 by the pattern, so the check really gates on find. Example: attachment;
     * filename="a.txt" yields a.txt.
     */
    private fun parseContentDispositionName(cl: String): String? {
        var cl = cl
        try {
            //文件名可以是这些格式: filename="文件名"; filename=文件名; filename*="utf8''文件名";
            //注意:目前不适用应用于 Form data; name="fieldName"; filename="filename.jpg";  中
            val m = Pattern.compile("attachment;\\s*filename(\\*)*\\s*=([\"'])?\\s*(\"?[^\";]*)\\s*(;|$|\")", Pattern.CASE_INSENSITIVE).matcher(cl)
            if (m.find() && m.groupCount() == 4) {
                val charset = m.group(1) ?: ""
                cl = m.group(3) ?: ""
                // Plain form: the value is URL-decoded as UTF-8, and a decode failure returns it
                // raw.
                if (charset.isEmpty()) {//后接 filename=文件名, 这种格式 (无单/双引号)
                    if (AppUtils2.isEmpty(cl)) {
                        return cl
                    }
                    try {
                        return URLDecoder.decode(cl, "utf8")
                    } catch (e: IllegalArgumentException) {// e.g. a "%" without two hex digits
                        e.printStackTrace()
                    }
                    return cl
                } else if (charset == "*") {//后接 filename*="utf8''文件名", 这种格式
                    //以双单引号区分 filename*="utf8'全球教育等级'%20counter-9.6.pdf"
                    var ss = StringUtil.textBefore(cl, "''") ?: StringUtil.textBefore(cl, "\"\"")
                    if (ss == null) return null

                    cl = StringUtil.textAfter(cl, "''") ?: StringUtil.textAfter(cl, "\"\"")
                    ?: return null

                    if (AppUtils2.isEmpty(cl)) {
                        return cl
                    }
                    try {
                        // An unknown charset name makes URLDecoder.decode throw, and the
                        // still-encoded text is returned.
                        return URLDecoder.decode(cl, ss)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return cl
                }
            }
        }catch (e: IllegalStateException){
        }
        return null    // 返回null后再获取以url命名的key,不能乱设置一个返回值, 比如"noname"
    }

    /**
     * 解析脚本归属，比如域名
     */
    fun resolveScriptSign(url: String): String? {
        // Cuts url down to its host by dropping the scheme, the path and then the port. It returns
        // "js:" plus the text after the first "=" for one fixed script prefix, "as:google/" plus
        // host and path for the five listed hosts, and null for everything else, including an
        // empty url.
        var url = url
        var dp = ""
        if (AppUtils2.isEmpty(url)) {
            dp = ""
        } else {
            dp = if (url.contains("://"))
                StringUtil.textAfter(url, "://") ?: url
            else url

            dp = if (dp.contains("/")) StringUtil.textBefore(dp, "/") ?: dp
            else dp

            dp = if (dp.contains(":")) StringUtil.textBefore(dp, ":") ?: dp
            else dp
        }

        if (url.startsWith("https://cdn.example/script/m?=")) {
            return  "js:" + StringUtil.textAfter(url, "=")
        }

        // Hosts that contain these words but are not in the exact list return null.
        if (dp.contains("google") || dp.contains("gstatic.com")) {
            val g = arrayOf(
                "translate.google.cn",
                "translate.google.com",
                "translate.googleapis.com",
                "www.google.com",
                "www.gstatic.com"
            )
            for (s in g) {
                if (s == dp) {
                    if (url.contains("?")) url = StringUtil.textBefore(url, "?") ?: ""
                    // The suffix is everything after the host in the URL with its query removed,
                    // so a port stays in it: host H followed by :8080/x gives as:google/H:8080/x.
                    dp = "google/$s" + StringUtil.textAfter(url, s)
                    return "as:$dp"
                }
            }
            return null
        }

        return null
    }

    // 规则域名匹配
    private fun matchRule(raw: String, url: String): Boolean {

        // The rule must not be blank, because the substring calls below need at least one
        // character after trim; matchScripts skips blank rules before calling.
        val rule = raw.trim()

        val head = rule.substring(0, 1)
        // A rule wrapped in slashes is a case-insensitive regex searched anywhere in url; for
        // example, /video\.\d+/ matches any URL containing video.12. An exact text match returns
        // true first, and an invalid pattern returns false.
        if (head == "/") {// 正则匹配
            val end = rule.substring(rule.length - 1)
            if (end == "/") {
                val pattern = rule.substring(1, rule.length - 1)
                if (url == pattern) return true
                val pat: Pattern
                try {
                    pat = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
                    return pat.matcher(url).find()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return false
            }
        }

        // 明确的地址格式
        val head2 = rule.substring(0, 1)
        if (head2 == "*" || rule.startsWith("http")) { // http开头或*号开头的地址
            // Rules that start with "*" or "http" go to UrlMatcher.match, which receives the
            // untrimmed raw text.
            return UrlMatcher.match(url, raw, false)
        }else if (rule.matches("^[a-zA-Z0-9-]+\\.[a-zA-Z]+\$".toRegex())) { // 域名匹配
            val ahead =
                "[^|\\.|/][0-9a-zA-Z-]+(\\.(com|cn|net|org))?\\.[a-zA-Z]{1,10}(/|\$|\\^|:)"
            var dm = StringUtil.firstMatch(url, ahead)
            if (AppUtils2.isEmpty(dm)) dm = ""
            else {
                dm =dm!!.replace("/","").replace("^","").replace(":","")
                if (dm.length >1){
                    val s1 = dm.substring(0,1)
                    dm = when(s1){
                        "^"->""
                        "*"->""
                        else -> dm
                    }
                }
            }
            return rule == dm
        }else {
            var pattern = if (head == "/") rule.substring(1) else rule
            if (url == pattern) return true
            try {
                val pat = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
                return pat.matcher(url).find()
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

    }

    // 匹配用户脚本
    fun matchScripts(pageSign: String, url: String): MutableList<WebScriptPutState>? {
        // An empty sign returns null and is never cached.
        if (pageSign == "") return null
        var list = pageScripts[pageSign]
        if (list == null) {
            list = mutableListOf<WebScriptPutState>()
            for (e in ScriptUtils.scripts) {


                // 跳过停用的脚本
                if (e.stop) continue
                var match = false

                if (e.match.size == 0) { // 没有规则的脚本匹配所有网页
                    match = true
                } else {
                    // One matching rule is enough. A rule list that is non-empty but all blank
                    // leaves match false, so that script is not injected, unlike a script with no
                    // rules at all.
                    for (s in e.match) {

                        // 匹配空规则时跳过
                        if (AppUtils2.isBlank(s)) continue

                        if (matchRule(s, url)) {
                            match = true
                            break
                        }
                    }
                }

                if (match) {
                    // Each matched script gets a fresh WebScriptPutState at state 0 carrying its
                    // sign and runat, and the list follows the order of ScriptUtils.scripts.
                    val cs = WebScriptPutState()
                    cs.sign = e.sign
                    cs.runat = e.runat
                    cs.state = 0
                    list!!.add(cs)
                }
            }
            pageScripts.put(pageSign, list)
        }
        return list
    }


    fun populateSelectionMenu(web: WebKt, mode: ActionMode?, type: Int): ActionMode? {

        // The titles also serve as dispatch keys in the click listener; the order is copy, then
        // paste when offered, then search and translate.
        val ms = mutableListOf<String>()
        ms.add(App.getString(R.string.copy))
        // Paste is offered only in an editable field, and only when the first clipboard item has
        // non-empty text; a read error counts as empty.
        if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {

            val current = try {
                val clipboardManager = App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val item = clipboardManager.primaryClip
                if (item == null || item.getItemCount() <= 0) ""
                else item.getItemAt(0)?.getText()?.toString() ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

            if (!AppUtils2.isEmpty(current)) ms.add("粘贴")
        }

        ms.add(App.getString(R.string.search))
        ms.add("翻译")

        // A null mode returns null after the clipboard check, without touching any menu.
        if (mode == null) return null
        val menu = mode.getMenu()
        menu.clear()
        for (i in ms.indices) {
            menu.add(ms[i])
        }

        val count = menu.size()
        for (i in 0 until count) {
            val item = menu.getItem(i)
            item.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    // Dispatch is by title: copy, translate and search call requestSelectedText
                    // with flags 1, 2 and 3. Paste inserts window.webmx.getCopyContent() through
                    // execCommand and reports it with flag 4.
                    val i = item.getTitle() as String
                    when (i) {
                        App.getString(R.string.copy) -> requestSelectedText(web,1)
                        "粘贴" ->
                            web.evaluateJavascript("document.execCommand('insertHTML',false,window.webmx.getCopyContent());window.webmx.longTextCallBack(4,window.webmx.getCopyContent());")

                        "暂停" -> {
                        }

                        "翻译" -> requestSelectedText(web,2)
                        App.getString(R.string.search) -> requestSelectedText(web,3)
                    }
                    // Returning true marks each item click as handled.
                    return true
                }
            })
        }
        return mode
    }

    /**
     * 退出元素调试模式
     */
    fun removeElementDebugView(page: WebPage){
        // Does nothing when no debug view is open. Otherwise it undoes the setup in order: remove
        // the view, clear the web's select callback, close debug mode, and show the web view again
        // if it was GONE.
        if(page.mElementDebugCodeView == null) return

        page.mRoot.removeView(page.mElementDebugCodeView)

        page.mWeb?.nElementSelectCallbackListener = null
        // ElemSelectListener writes through mElementDebugCodeView?., so a result that arrives
        // after this assignment changes nothing.
        page.mElementDebugCodeView = null
        page.mWeb?.closeElementDebugMode()
        if((page.mWeb as View).visibility == View.GONE) (page.mWeb as View).visibility = View.VISIBLE

        // The swipe layout, or the frame when there is none, is anchored below R.id.statebar again
        // by editing its existing LayoutParams in place.
        val view = page.mSwipe ?: page.mFrame
        if(view != null){
            val params = view.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.BELOW,R.id.statebar)
        }
    }

    /**
     * 交给IDM下载器下载
     */
    public fun sendToIdm(
        url: String?
    ): Boolean {

        // Shares url as plain text in an ACTION_SEND restricted by setPackage to one app. Returns
        // false with a toast only when the code in this try throws, and true otherwise.
        try {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.setPackage("idm.internet.download.manager.plus")
            sendIntent.setType("text/plain")
            sendIntent.putExtra(Intent.EXTRA_TEXT, url)
            App.withBrowserActivity {
                it.startActivity(sendIntent)
            }
        } catch (e: Exception) {
            App.showToast("无法调用IDM下载器，请确认是否已安装")
            return false
        }
        return true
    }

    /**
     * 获取网页中选择的文字内容
     * 结果由 JavaScriptInterface 处理
     */
    fun requestSelectedText(web: WebKt,selectFlag: Int){

        // Builds a self-invoking script that reads the selection through window.getSelection,
        // document.getSelection or document.selection, whichever exists first. It passes the text
        // and selectFlag, written in as a number, to window.webmx.longTextCallBack;
        // populateSelectionMenu uses 1 for copy, 2 for translate and 3 for search. An empty
        // selection still calls back with ''.
        val code = StringBuilder()
        code.append("(function getSelectedText() {var")
        code.append(" txt = '';")
        code.append("var type = ").append(selectFlag).append(";")
        code.append("if (window.getSelection != null) {")// 各种情况的
        code.append("txt = window.getSelection().toString();")
        code.append("} else if (window.document.getSelection) {")
        code.append("txt = window.document.getSelection().toString();")
        code.append("} else if (window.document.selection) {")
        code.append("txt = window.document.selection.createRange().text;").append("}")

        code.append("window.webmx.longTextCallBack(type,txt);")
        code.append("})()")

        web.evaluateJavascript(code.toString())
    }

    /**
     * 尝试使用 MX播放器
     */
    fun openInMxPlayer(ctx: Context,url: String): Boolean {
        // Tries two package names in turn. tryOpenVideo gets a null message, so the single toast
        // here appears only after both attempts fail.
        if (tryOpenVideo(ctx,"com.mxtech.videoplayer.pro", url, null)) {
            return true
        } else {
            if (tryOpenVideo(ctx,"com.mxtech.videoplayer.ad", url, null)) {
                return true
            } else {
                App.showToast("无法调用MX播放器")
            }
        }
        return false
    }

    /**
     * 初始化脚本，将脚本写入网页
     */
    fun putScript(web: WebKt,item: ScriptItem, listener: ()->Unit) {

        // The fetch below blocks on call.execute, so the whole body runs through
        // App.runInBackground.
        App.runInBackground {

            var js = StringBuilder()

            // 填充附加脚本
            for (s in item.require) {

                val urlH = AppInfo.cachePath
                val f = File(urlH)
                if (!f.exists()) f.mkdirs()

                val cache = CacheStore("net")
                var string = cache.readCache(s)
                if (string == null) {
                    try {
                        val headers = LinkedHashMap<String, String>()
                        headers["Accept"] = "text/html, application/xhtml+xml, application/xml; q=0.9, */*; q=0.8"
                        headers["User-Agent"] = AppInfo.webviewUserAgent

                        // A GET with Accept and the WebView User-Agent and a 15-second read
                        // timeout, run synchronously; any failure leaves string null and is
                        // ignored.
                        val http = HttpRequestCall(HttpRequestSpec(s, null, null, headers, 0))
                        http.readTimeOut(15 * 1000L)
                        http.buildCall(null)

                        val res = http.call.execute()
                        val body = res.body
                        string = body!!.string()
                    } catch (e: Exception) {  }

                    // Only bodies longer than 100 characters are cached, with -1L passed; shorter
                    // ones are used once and fetched again next time.
                    if (string != null && string.length > 100)
                        cache.writeCache(s, -1L, string)
                }

                // A require that failed or came back empty adds nothing, and the main code still
                // runs.
                if(!AppUtils2.isEmpty(string)){
                    js.append(string).append("\n\n")
                }
            }
            js.append(item.code)

            web.evaluateJavascript(js.toString())

            // listener runs after evaluateJavascript is called on this background path, even when
            // a require failed.
            listener.invoke()
        }

    }

    fun tryOpenVideo(
        ctx: Context,
        pageck: String?,
        url: String,
        msg: String?
    ): Boolean {
        try {
            val intent = Intent("android.intent.action.VIEW")
            if (pageck != null) intent.setPackage(pageck)
            intent.setDataAndType(Uri.parse(url), "video/*")
            ctx.startActivity(intent)
            return true
        } catch (e: Exception) {
            msg?.let { App.showToast(it) }

        }
        return false
    }

    /**
     * 弹出网页的文字搜索，并显示
     */
    @SuppressLint("SetTextI18n")
    fun showTextSearch(ctx: Context,page: WebPage){
        // Returns early when a search bar is already stored on the page or the page has no web
        // view.
        if (page.mTextSearceView != null) return
        val web = page.mWeb
        if(web == null) return

        // 应用上搜索样式
        val div = View.inflate(ctx, R.layout.page_web_text_search,null)
        val input = div.findViewById<EditText>(R.id.searchtextInputTd)!!
        // Each edit reruns findAllAsync with the whole current text of the box.
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                web.findAllAsync(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        val find = div.findViewById<TextView>(R.id.searchtextTtmsg)!!
        find.text = "0/0"

        // The bar is stored before it is attached; the early return above and the exit button both
        // check this field.
        page.mTextSearceView = div

        // Down and up step forward and back through matches with findNext. Exit clears the search,
        // hides the keyboard, detaches the bar and anchors the content below the status bar again,
        // which reverses the setup at the end of this method.
        val listener = object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.searchtextDown -> {
                        web.findNext(true)
                    }
                    R.id.searchtextUp -> {
                        web.findNext(false)
                    }
                    R.id.searchtextExit -> {
                        web.findAllAsync("")
                        KeyboardUtils.hideSoftKeyboard(ctx,input,true)
                        if(page.mTextSearceView == null) return
                        page.mRoot.removeView(page.mTextSearceView)
                        page.mTextSearceView = null

                        val view = page.mSwipe ?: page.mFrame
                        if(view != null){
                            var params = view.layoutParams as RelativeLayout.LayoutParams
                            params.addRule(RelativeLayout.BELOW,R.id.statebar)
                        }
                    }
                }
            }

        }
        div.findViewById<View>(R.id.searchtextDown)!!.setOnClickListener(listener)
        div.findViewById<View>(R.id.searchtextUp)!!.setOnClickListener(listener)
        div.findViewById<View>(R.id.searchtextExit)!!.setOnClickListener(listener)

        /**
         * 系统浏览器使用WebView自带的搜索
         */
        if(web is MWebKt){
            // The label shows the active match counted from 1 over the total, so ordinal 0 of 5
            // shows 1/5, and 0/0 when there are no matches; a web view of neither type keeps the
            // initial 0/0.
            web.setFindListener { activeMatchOrdinal, numberOfMatches, _ ->
                find.text = if (numberOfMatches == 0) "0/0" else "${activeMatchOrdinal + 1}/$numberOfMatches"
            }
        }else if(web is XWebKt){
            web.setFindListener { activeMatchOrdinal, numberOfMatches, _ ->
                find.text = if (numberOfMatches == 0) "0/0" else "${activeMatchOrdinal + 1}/$numberOfMatches"
            }
        }

        web.findAllAsync("")

        // The bar takes id R.id.frameSearchInput and sits below R.id.statebar; the content view's
        // rule further down refers to this id to sit below the bar.
        div.id = R.id.frameSearchInput
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW,R.id.statebar)
        page.mRoot.addView(div,params)

        val view = page.mSwipe ?:page.mFrame
        if(view != null){
            var params = view.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.BELOW,R.id.frameSearchInput)
            KeyboardUtils.hideSoftKeyboard(ctx,input,true)
        }
    }

}

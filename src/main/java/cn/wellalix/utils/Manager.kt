/*
 * Routes addresses to their handlers and holds the shared fullscreen state. open and the other
 * entry points funnel into load, which picks a branch by prefix: m: for local pages and input,
 * mapi: for the js and ad commands, dia for dialogs, http and file for web pages, and anything
 * else for an Android view intent. UI work runs inside App.withBrowserActivity. SetViewFullscreen
 * writes the fullscreen fields and CloseFullScreen clears them.
 */
package cn.wellalix.utils

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import common.util.AppUtils2
import app.url.parse.StringUtil.textAfter as after
import app.url.parse.StringUtil.textAfterLast as afterLast
import app.url.parse.StringUtil.textBefore as before
import app.url.parse.StringUtil.toInt
import app.url.parse.LinkParser
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.UaSql
import cn.wellalix.dialog.DiaDownload
import cn.wellalix.dialog.DiaVueFragment
import cn.wellalix.dialog.WebSetupDialog
import cn.wellalix.page.local.LocalPage
import cn.wellalix.page.mso.MsoPage
import cn.wellalix.page.web.WebPage
import cn.nr19.u.view.list.i.IListItem
import ibuger.jizz.R
import org.litepal.LitePal
import java.net.URLEncoder

/**
 * The object keeps a View in a static field, which this lint check would otherwise flag.
 */
@SuppressLint("StaticFieldLeak")
object Manager {

    /**
     * The view currently shown fullscreen, or null when not fullscreen; CloseFullScreen does
     * nothing while it is null.
     */
    @JvmField
    var fullscreenView: View? = null

    /**
     * Receives true when fullscreen starts and false when it ends; it is cleared together with
     * fullscreenView.
     */
    @JvmField
    var fullscreenListener: ((Boolean) -> Unit)? = null

    /**
     * A leading colon is shorthand: ':foo' becomes 'dia:foo' when the function window is enabled
     * and 'm:foo' otherwise, then goes through open again; other addresses load in the current
     * window.
     */
    @JvmStatic
    fun open(url:String){
        val start = System.currentTimeMillis()
        if(url.startsWith(":")){
            open(if(AppInfo.isFunctionWindowEnabled) "dia$url" else "m$url")
            return
        }
        load(url,"","",false,false)
    }


    @JvmStatic
    fun openWithReferer(url: String, referer: String) {
        load(url,"",referer,false,false)
    }

    /**
     * Branches are tested in order, and the dia branch takes any address starting with those
     * letters, not only 'dia:'. keyword and referer reach only WebPage, and background matters
     * only when newWindow is true.
     */
    @JvmStatic
    fun load(url: String, keyword: String, referer: String, newWindow: Boolean, background: Boolean) {
        when {
            url.startsWith("m:") -> {
                App.withBrowserActivity {
                    // With '=', m:search and m:so search the text after it, e.g. 'm:so=cat'
                    // searches 'cat'; without '=' the input box opens.
                    if(url.startsWith("m:search") || url.startsWith("m:so")){
                        if(url.contains("=")){
                            search(after(url, "=")?:"")
                        }else{
                            AppUtils2.openInput(it)
                        }
                        return@withBrowserActivity
                    }
                    // Other m: addresses become a local page, added to the current window or shown
                    // as a new one.
                    val page = LocalPage.newInstance(url)
                    if (!newWindow) {
                        it.addPage(page)
                    } else {
                        it.showPage(page, background)
                    }
                }
            }
            url.startsWith("mapi:") -> {
                // The text after the colon splits at '/': the part before is the api name and the
                // rest is its data; with no '/' the whole text is the name and data is empty.
                val cString = after(url, ":")
                if(cString != null){
                    val api = before(cString, "/") ?: cString
                    val data = after(cString, "/") ?: ""
                    if(data.startsWith("http")){
                        App.showToast(App.getString(R.string.loading))
                    }
                    when(api){
                        "js" -> {
                            ExtendUtils.instance.addScript(data)
                        }
                        "ad" -> {
                            if(!data.startsWith("http"))return
                            // The name is the last path segment without the query, e.g. data
                            // ending in '/b.js?v=1' gives 'b.js'; an empty name shows an error
                            // dialog, and whatever installAd returns is opened.
                            var name: String? = if(data.contains("?")){
                                before(data,"?")!!
                            }else{
                                data
                            }
                            name = afterLast(name,"/")
                            if(name.isNullOrEmpty()){
                                DiaUtils.showTextDialog(App.getString(R.string.getNameError))
                                return
                            }
                            open(ExtendUtils.instance.installAd(name,data))
                        }
                    }

                }
            }
            url.startsWith("dia") -> {
                App.withBrowserActivity {
                    // dia:setup/web takes one query key: host=… opens the dialog for that host and
                    // id=… for that id, any other key does nothing, and no query opens it for id
                    // 0.
                    if(url.startsWith("dia:setup/web")){
                        val kv = after(url,"?")
                        if(kv != null){
                            when {
                                kv.startsWith("host=") -> {
                                    val host = kv.replaceFirst("host=","")
                                    WebSetupDialog.forHost(host).show(it.supportFragmentManager,null)
                                }
                                kv.startsWith("id=") -> {
                                    val id = kv.replaceFirst("id=","")
                                    WebSetupDialog.forId(id.toInt()).show(it.supportFragmentManager,null)
                                }
                                else -> return@withBrowserActivity
                            }
                        }else{
                            WebSetupDialog.forId(0).show(it.supportFragmentManager,null)
                        }

                        return@withBrowserActivity
                    }

                    if(url.startsWith("dia:setup")){
                        DiaVueFragment.newInstance(url,null).show(it.supportFragmentManager,null)
                        return@withBrowserActivity
                    }

                    when(url) {
                        "dia:ua" -> {
                            // The list holds the default user agent with id 0, one item per stored
                            // UaSql row and a closing manager item with id -1; an item whose msg
                            // equals the selected agent is coloured as selected.
                            val list = arrayListOf<IListItem>()
                            list.add(IListItem(0, App.getString(R.string.name_default), AppInfo.webviewUserAgent))

                            LitePal.findAll(UaSql::class.java).forEach {
                                list.add(IListItem(it.id.toInt(),it.name,it.value))
                            }

                            list.add(IListItem(-1,App.getString(R.string.manager)))

                            list.forEach {
                                it.color = App.getColor(if(it.msg == AppInfo.selectUserAgent) R.color.select else R.color.text)
                            }

                            App.withBrowserActivity(DiaUtils.listDialog(list,0,WidgetUtils.userAgentListener(list)))
                        }
                        "dia:download" -> {
                            DiaDownload().show(it.supportFragmentManager,"download")
                        }
                        else -> {
                            // dia:bookmark/12 passes '12' as the fragment argument after toInt,
                            // and without '/' there is none; any other dia address is handed over
                            // unchanged.
                            val diaFragment = if(url.startsWith("dia:bookmark")){
                                if(url.contains("/")){
                                    DiaVueFragment.newInstance("bookmark",toInt(afterLast(url,"/")).toString())
                                }else{
                                    DiaVueFragment.newInstance("bookmark",null)
                                }
                            }else{
                                DiaVueFragment.newInstance(url,null)
                            }
                            diaFragment.showDialog(it.supportFragmentManager,url)
                        }

                    }
                }
            }
            url.startsWith("http")||url.startsWith("file") -> {
                // A GreasyFork script address is installed instead of loaded, so load stops here.
                if(url.startsWith("http") && installGreasyForkScript(url)){
                    return
                }
                App.withBrowserActivity {
                    // A new window is shown in front or behind according to background; otherwise
                    // the page goes into the current window.
                    if (newWindow) {
                        it.showPage(
                            WebPage.newItem(url, referer, 0, keyword),
                            background
                        )
                    } else {
                        it.addPage(WebPage.newItem(url, referer, 0, keyword))
                    }
                }
            }
            else -> {
                // Any other scheme opens through an ACTION_VIEW intent; strings under five
                // characters are ignored, and failures such as no matching app are only printed.
                App.withBrowserActivity {
                    val uri = url
                    if(uri != null){
                        try{
                            if(uri.length < 5){
                                return@withBrowserActivity
                            }
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(uri)
                            it.startActivity(intent)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the address is a .js file under GreasyFork's scripts path and was passed
     * to addScript, which tells load to stop.
     */
    @JvmStatic
    fun installGreasyForkScript(url:String):Boolean{
        if(url.startsWith("https://greasyfork.org/scripts/") && url.endsWith(".js")){
            //应该是个安装脚本操作
            ExtendUtils.instance.addScript(url)
            return true
        }
        return false
    }

    /**
     * 使用指定引擎搜索
     * @param keyword 内容
     */
    @JvmStatic
    fun searchEngine(keyword:String, newWindow:Boolean) = load(AppInfo.engineUrl.replace("%s", URLEncoder.encode(keyword, "UTF-8")), keyword, "", newWindow, false)

    /**
     * 新建窗口并打开窗口
     */
    @JvmStatic
    fun openInNewWindow(url: String, referer: String, background: Boolean) = load(url, "", referer, true, background)

    /** Opens the address in the current window (the intent and scan paths); one without a scheme as a web address. */
    @JvmStatic
    fun loadUrl(url: String) = open(LinkParser.resolveUrl(url, null))

    @JvmStatic
    fun openUrl(url: String, referer: String, background: Boolean) = openInNewWindow(url, referer, background)

    /** A link a page opens in a new window, in front or in the background. */
    @JvmStatic
    fun onLoadNewPage(url: String, referer: String, background: Boolean) = openInNewWindow(url, referer, background)

    /**
     * goBack, onReload and closeFullScreen each run a command object against the browser activity.
     */
    @JvmStatic
    fun goBack() = App.withBrowserActivity(GoBack)

    @JvmStatic
    fun onReload() = App.withBrowserActivity(OnReload)

    @JvmStatic
    fun closeFullScreen() = App.withBrowserActivity(CloseFullScreen)

    /** The current page's title, progress or colours changed. */
    @JvmStatic
    fun onPageChange() = App.withBrowserActivity { activity -> activity.currentPage?.let { PageChangeCheck(it)(activity) } }

    /**
     * The keyword is recorded first. Text over five characters starting with m:, dia:, mapi: or
     * file: opens as an address; anything else, e.g. the four-character 'm:so', opens a new search
     * page in the current window with the keyword as its argument.
     */
    @JvmStatic
    fun search(keyword: String) {
        App.markKeyword(keyword)
        if(
            keyword.length > 5 &&
            (keyword.startsWith("m:") || keyword.startsWith("dia:")  ||
            keyword.startsWith("mapi:") || keyword.startsWith("file:"))){
            open(keyword)
            return
        }
        App.withBrowserActivity {
            val mso = MsoPage()
            mso.arguments = Bundle()
            mso.arguments!!.putString("keyword",keyword)
            it.addPage(mso)
        }
    }
}

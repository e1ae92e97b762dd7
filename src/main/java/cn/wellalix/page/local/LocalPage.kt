/*
 * Builds the fragment view for internal "m:" URLs, which newInstance stores under the "url"
 * argument. onCreateView first asks createPage for a page. The "setup" key redirects that lookup
 * to the key after "/". If createPage returns a page, it is wrapped in a RelativeLayout under a
 * StateBarView. Otherwise resolveMatchUrl's key picks one of the built-in pages, parseArgs
 * supplies its argument, and that page is returned without the wrapper; unknown keys or bad
 * arguments give an error TextView showing the URL. The chosen page is held in pageView, which the
 * lifecycle overrides forward resume, reload and back events to, and which onDestroyView clears.
 */
package cn.wellalix.page.local

import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.url.parse.StringUtil
import app.nav.util.createPage
import app.nav.util.getPageTitle
import app.ui.list.OpenablePage
import app.ui.list.ScrollLinearPage
import app.url.parse.TextResources.readText as readFileText
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.page.Page
import cn.wellalix.page.StateBarView
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.showTextDialog
import cn.wellalix.utils.ScriptUtils
import ibuger.jizz.R
import java.io.File
import java.io.FileInputStream
import com.zhy.http.okhttp.request.GetRequest
import com.zhy.http.okhttp.request.RequestCall
import org.json.JSONObject

class LocalPage : Page() {

    /**
     * Page shown by this fragment; set once in onCreateView and nulled in onDestroyView, so every
     * later use goes through a null-safe call.
     */
    var pageView: OpenablePage? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val url = arguments!!.getString("url")
        if (url != null) {
            // PAGE_URL is set before any branch, so even the error views keep the requested URL.
            PAGE_URL = url
            var match = resolveMatchUrl(url) ?: ""
            // For "m:setup/foo" the key is "setup", so createPage is asked for "foo" instead, and
            // the title is then looked up for "foo" rather than "setup".
            if (match == "setup") {
                pageView = createPage(ctx, StringUtil.textAfter(url, "/") ?: "", StringUtil.textAfterLast(url, "/"))
                match = StringUtil.textAfter(url, "/") ?: ""
            } else {
                pageView = createPage(ctx, match, StringUtil.textAfterLast(url, "/"))
            }

            PAGE_NAME = getPageTitle(match)

            // Built-in pages are tried only when createPage returned null; this block always
            // returns, so the wrapped layout below is reached only for pages from createPage.
            if (pageView == null) {
                when (resolveMatchUrl(url)) {

                    "wagnyerizi", "wyrz", "logcat", "网页日记" -> {
                        PAGE_NAME = getString(R.string.loadLogcat)

                        // No "?key=value" and no "/" part means there is nothing to load, so the
                        // URL is shown as an error.
                        val args = parseArgs(url) ?: return (View.inflate(inflater.context, R.layout.page_error, null) as TextView).apply { text = url }

                        val lpage = LogcatLpage(inflater.context)
                        pageView = lpage
                        // Only the "sign" key triggers loadLogs; any other key leaves an empty log
                        // page.
                        if (args.size >= 2) {
                            when (args[0]) {
                                "sign" -> {
                                    lpage.pageSign = args[1]
                                    lpage.loadLogs()
                                }
                            }
                        }
                    }

                    "script", "脚本" -> {
                        PAGE_NAME = getString(R.string.webscript)

                        var lpage = ScriptErLpage(inflater.context)
                        pageView = lpage

                        val args = parseArgs(url)

                        // With no arguments, or a one-element "/" form, the script page is shown
                        // without an item loaded.
                        if (args != null && args.size >= 2) {
                            when (args[0]) {
                                "file" -> {
                                    val path = args[1]

                                    // A path that cannot be checked counts as missing, and a
                                    // missing or unreadable file falls through to parsing an empty
                                    // script.
                                    var fileExists = false
                                    try {
                                        fileExists = File(path).exists()
                                    } catch (e: Exception) {
                                    }

                                    val data: String? = try {
                                        if (fileExists) {
                                            val fis = FileInputStream(File(path))
                                            val buffer = ByteArray(fis.available())
                                            fis.read(buffer)
                                            fis.close()
                                            String(buffer, Charsets.UTF_8)
                                        } else {
                                            null
                                        }
                                    } catch (e1: Exception) {
                                        e1.printStackTrace()
                                        null
                                    }

                                    val item = ScriptUtils.parseScript(data ?: "")

                                    lpage.item = item
                                    lpage.refreshView()

                                    // Files already under AppInfo.scriptPath keep their path on
                                    // the item, while files from anywhere else are opened as
                                    // editable.
                                    if (path.startsWith(AppInfo.scriptPath)) {
                                        lpage.item.path = path
                                    } else {
                                        lpage.setEditable()
                                    }
                                }

                                "via" -> {
                                    // The value is Base64 of a JSON object whose "code" field is
                                    // itself Base64; "name" is required, and "url" defaults to "*"
                                    // when absent.
                                    val dataEncd = args[1]

                                    try {
                                        val dataStr = String(Base64.decode(dataEncd, Base64.DEFAULT), Charsets.UTF_8)
                                        val dataJson = JSONObject(dataStr)

                                        val code = Base64.decode(dataJson.getString("code"), Base64.DEFAULT)

                                        val item = ScriptUtils.parseScript(String(code, Charsets.UTF_8))
                                        lpage.item = item
                                        lpage.refreshView()

                                        lpage.mTitle.setText(dataJson.getString("name"))
                                        lpage.mMatch.setText(dataJson.optString("url", "*"))
                                        lpage.mCode.setText(item.code)

                                        // Any decode or JSON failure lands in the catch, which
                                        // shows the exception text and leaves the page as it was
                                        // before this branch.
                                        lpage.setEditable()
                                    } catch (e1: Exception) {
                                        e1.printStackTrace()
                                        DiaUtils.showTextDialog("ERROR:\n\n${e1.toString()}")
                                    }
                                }

                                "url" -> {
                                    // The network fetch runs off the calling thread, with a
                                    // loading dialog shown until the request either returns or
                                    // fails.
                                    PAGE_PROGRESS = 80
                                    App.showLoadingDialog()

                                    App.runInBackground {
                                        PAGE_PROGRESS = 100
                                        val url = args[1]

                                        // Any request error, including a missing body, becomes
                                        // null, which the check below turns into the load-error
                                        // dialog.
                                        val data = try {
                                            val header = LinkedHashMap<String, String>()
                                            header["Accept"] = "text/html, application/xhtml+xml, application/xml; q=0.9, */*; q=0.8"
                                            header["User-Agent"] = AppInfo.webviewUserAgent

                                            val req = GetRequest(url, null, null, header, 0)
                                            val call = RequestCall(req)
                                            // Only the read timeout is set here, to 15 seconds;
                                            // the call is then built with no callback and executed
                                            // synchronously inside this background block.
                                            call.readTimeOut(15000L)
                                            call.buildCall(null)

                                            val res = call.call.execute().body!!
                                            res.string()
                                        } catch (e: Exception) {
                                            null
                                        }
                                        App.closeLoadingDialog()

                                        if (data == null) {
                                            DiaUtils.showTextDialog(App.getString(R.string.err_load))
                                            return@runInBackground
                                        }

                                        val item = ScriptUtils.parseScript(data)

                                        // Results are applied inside withBrowserActivity, because
                                        // they touch lpage's views after the background work.
                                        App.withBrowserActivity {
                                            if (item.name != "") {
                                                // Slashes and backslashes become "_" so the name
                                                // stays a single file name: a script named "a/b"
                                                // gets the path scriptPath + "a_b.js".
                                                item.name = item.name.replace("\\", "_").replace("/", "_")
                                                item.path = AppInfo.scriptPath + item.name + ".js"

                                                var fileExists = false
                                                try {
                                                    fileExists = File(item.path).exists()
                                                } catch (e: Exception) {
                                                }

                                                if (fileExists) {
                                                    // An existing file with that name only prompts;
                                                    // confirming the dialog makes the page editable, and
                                                    // the item keeps the same path either way.
                                                    DiaUtils.text(App.getString(R.string.tips_fileExists2Replace)) { lpage.setEditable() }
                                                }
                                            }

                                            lpage.item = item
                                            lpage.refreshView()

                                            // The refresh runs whether or not the script had a
                                            // name; an unnamed script keeps whatever path
                                            // parseScript gave it.
                                            onRefreshPage()
                                        }
                                    }
                                }

                            }
                        }
                    }

                    "images" -> {
                        PAGE_NAME = "页面图片管理"
                        PAGE_URL = url

                        val args = parseArgs(url) ?: return (View.inflate(inflater.context, R.layout.page_error, null) as TextView).apply { text = url }

                        val lpage = ImageManagerLpage(inflater.context)

                        // parseArgs yields one or two entries, so these two branches cover every
                        // non-null result. For example, "m:images?sign=x" loads by sign "x", and
                        // "m:images/x" loads "x" directly.
                        if (args.size == 2) {
                            when (args[0]) {
                                "text", "sign" -> {
                                    lpage.loadImages(args[1])
                                }

                                else -> return (View.inflate(inflater.context, R.layout.page_error, null) as TextView).apply { text = url }
                            }
                        } else if (args.size == 1) {
                            lpage.loadImages(args[0])
                        }
                        pageView = lpage
                    }

                    "dh" -> {
                        PAGE_NAME = "常用导航"
                        // The "dh" page is created empty, with no arguments read.
                        val lpage = ScrollLinearPage(inflater.context)
                        pageView = lpage
                    }

                    "code" -> {
                        PAGE_NAME = getString(R.string.code)
                        PAGE_URL = url

                        val args = parseArgs(url) ?: return (View.inflate(inflater.context, R.layout.page_error, null) as TextView).apply { text = url }

                        val lpage = CodeLpage(inflater.context)

                        if (args.size == 2) {
                            when (args[0]) {
                                "text" -> {
                                    lpage.setCode(args[1])
                                }

                                "sign" -> {
                                    val code = args[1]
                                    // The code is requested asynchronously from the page with that
                                    // sign in the current window; if the window or the page is not
                                    // found, the code page stays empty.
                                    App.currentActivity!!.getCurrentWindow()?.findPageBySign(code)?.getPageContent("code", lpage.SetCodeCallback())
                                }

                                else -> return (View.inflate(inflater.context, R.layout.page_error, null) as TextView).apply { text = url }
                            }
                        } else if (args.size == 1) {
                            var code = args[0]

                            // For example, "m:code/tmp-1" reads the file "tmp-1" under
                            // AppInfo.tmpPath, and a missing file shows empty code instead of the
                            // name.
                            if (code.startsWith("tmp-")) {
                                code = (readFileText(AppInfo.tmpPath + code) ?: "")
                            }

                            lpage.setCode(code)
                        }
                        pageView = lpage
                    }

                    "home" -> {
                        PAGE_NAME = getString(R.string.name_home)
                        val lpage = HomeLpage(inflater.context, this)
                        pageView = lpage
                    }
                }

                // Keys matched by none of the branches leave pageView null and fall back to the
                // error view.
                return pageView ?: (View.inflate(inflater.context, R.layout.page_error, null) as TextView).apply { text = url }
            }

            return RelativeLayout(context).apply {
                setBackgroundColor(App.getColor(R.color.back))

                // The state bar is added first and given an id, so the page below can be laid out
                // relative to it.
                addView(StateBarView(this@LocalPage.context).apply { id = R.id.statebar })

                addView(pageView)

                // A clickable root consumes touches, so they do not pass through to views beneath
                // this fragment.
                isClickable = true

                (pageView!!.layoutParams as RelativeLayout.LayoutParams).apply {
                    addRule(RelativeLayout.BELOW, R.id.statebar)
                    addRule(RelativeLayout.ALIGN_PARENT_START, -1)
                    addRule(RelativeLayout.ALIGN_PARENT_END, -1)
                }
            }
        } else {
            // Without a "url" argument, the error view is returned with no text.
            return (View.inflate(inflater.context, R.layout.page_error, null) as TextView)
        }
    }

    // Key of the local page: the text after "m:", up to "?" or "/" when present
    fun resolveMatchUrl(url: String): String? {
        // "?" wins as the terminator when both are present, so "m:code?text=a/b" gives "code" even
        // though the value contains "/".
        return if (url.contains("?") || url.contains("/")) {
            StringUtil.textBetween(url, "m:", if (url.contains("?")) "?" else "/")
        } else {
            StringUtil.textAfter(url, "m:")
        }
    }

    // Either [key, value] from "?key=value", or [rest] from the text after the first "/"
    fun parseArgs(url: String): ArrayList<String>? {
        // For example, "m:code?text=abc" gives ["text", "abc"], "m:code/tmp-1" gives ["tmp-1"],
        // and "m:code" or "m:code?abc" give null. When a "?" is present, any "/" form is never
        // considered.
        val res = ArrayList<String>()
        val args = StringUtil.textAfter(url, "?")
        if (args != null) {
            if (!args.contains("=")) {
                return null
            }

            res.add(StringUtil.textBefore(args, "=") ?: "")
            res.add(StringUtil.textAfter(args, "=") ?: "")

            return res
        }

        if (url.contains("/")) {
            res.add(StringUtil.textAfter(url, "/") ?: "")
        } else {
            return null
        }

        return res
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The page gets onPrepare before its children are removed; the reference is then dropped
        // so the page is not held after the view is gone.
        pageView?.onPrepare()
        pageView?.removeAllViews()
        pageView = null
    }

    override fun onResume() {
        super.onResume()
        // Each resume resets the page, including the first resume after creation.
        pageView?.onReset()
    }

    override fun onPause() {
        super.onPause()
        pageView?.apply {

        }
    }

    override fun onReload() {
        // Reload is forwarded to the page; with no page it does nothing.
        pageView?.onReload()
    }

    override fun onBack(): Boolean {
        // Returns false when no page is present; otherwise the page's canOpen result decides what
        // is returned for the back event.
        return pageView?.canOpen() ?: false
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String): Page {
            return LocalPage().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                }
            }
        }
    }

}

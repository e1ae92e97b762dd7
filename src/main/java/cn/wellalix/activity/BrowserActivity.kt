/*
 * Hosts the browser's main screen. It builds a frame fragment that holds the page windows and a
 * hidden search fragment, and it routes page operations such as add, show, close and back to the
 * frame. On a fresh creation it fills AppInfo with screen sizes and storage paths. When the frame
 * reports ready, it handles the launching intent, restores saved windows, or opens the home page.
 * Touch dispatch tracks vertical drags in the shared NavBottomOffset state to slide the bottom bar
 * down by up to its height, and updateTouchState can lock that sliding. The back key walks a fixed
 * chain: floating player, search, full-screen view, page, window history, and finally a timed
 * second press.
 */
package cn.wellalix.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import common.util.AppUtils2 as Utils
import cn.wellalix.config.App
import cn.wellalix.config.AppInfo
import cn.wellalix.config.AppVersionManager
import cn.wellalix.config.item.WindowDataItem
import cn.wellalix.config.sql.DownloadSql
import cn.wellalix.config.type.OnTouchType
import cn.wellalix.frame.FrameFt
import cn.wellalix.frame.SearchFt
import cn.wellalix.frame.WindowFt
import cn.wellalix.page.Page
import cn.wellalix.page.local.LocalPage
import cn.wellalix.page.web.WebPage
import cn.wellalix.utils.AppUtils
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.showTextDialog as showText
import cn.wellalix.utils.DownloadUtils
import cn.wellalix.utils.ExtendUtils
import cn.wellalix.utils.FloatPlayerUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.ScriptUtils
import cn.wellalix.utils.ad.AdManager
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import cn.wellalix.config.HomeReloadAction
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import browser.ui.DismissAndExitListener
import browser.ui.FirstOpenListener
import core.browser.activity.IPageHost
import browser.ui.PrivacyLinkSpan
import app.nav.util.NavBottomOffset
import core.browser.helper.cache.CacheStore
import app.url.parse.TextResources as FileUtil
import app.url.parse.KeyboardUtils
import app.url.parse.StringUtil
import app.url.parse.LinkParser
import ibuger.jizz.R
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.util.Scanner
import kotlin.concurrent.withLock
import org.litepal.LitePal

/**
 * Implements IPageHost. Most overrides delegate to frame, and they do nothing or return null or 0
 * while frame is unset.
 */
class BrowserActivity : AppCompatActivity(), IPageHost {
    /**
     * Fragment tagged "main" that owns the windows list and curIndex. onCreate either creates it
     * or finds it again by tag after recreation.
     */
    var frame: FrameFt? = null
    /**
     * Fragment tagged "search", hidden except while searching. onKeyDown and hideSearch
     * dereference it with !!, so it must be set before either runs.
     */
    var search: SearchFt? = null
    /**
     * True only when handleIntent opened an m, http or https link at startup. handleBack then
     * finishes the activity instead of closing the last window.
     */
    var intentHandled = false
    /**
     * Guards the one-time setup in onStart. onCreate resets it to false only on the fresh-fragment
     * path.
     */
    var started = false
    /**
     * Time in milliseconds of an earlier back press, used by onKeyDown's press-twice rule.
     */
    var lastBackTime = 0L
    /**
     * One-shot receiver for activity results whose request code is not 11. onActivityResult clears
     * it after one call.
     */
    var activityResultCallback: ((Int, Int, Intent?) -> Unit)? = null
    val context: BrowserActivity = this

    // 方法
    override fun addPage(page: Page) {
        frame?.addPage(page)
    }

    override fun showPage(page: Page, addHistory: Boolean) {
        frame?.openPage(page, addHistory)
    }

    override fun getCurrentPage(): Page? {
        return getCurrentWindow()?.getCurrentPage()
    }

    /**
     * index -1 means the current window. After removal, the window to show is chosen by comparing
     * the removed index with curIndex, which is read after removeAt.
     */
    override fun closePage(index: Int) {
        var windowIndex = index
        frame?.apply {
            if (windowIndex == -1) windowIndex = curIndex
            // An out-of-range index removes nothing, but updateTouchState still runs below.
            if (windowIndex >= 0 && windowIndex < windows.size) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.remove(windows[windowIndex])
                transaction.commit()
                windows.removeAt(windowIndex)
                // Closing the last window opens the home page in its place. A home URL starting
                // with "m:" becomes a LocalPage, and any other home URL becomes a WebPage.
                if (windows.size == 0) {
                    val page: Page = if (AppInfo.homeUrl.startsWith("m:")) {
                        LocalPage.newInstance(AppInfo.homeUrl)
                    } else {
                        WebPage.newItem(AppInfo.homeUrl, "", 0, "")
                    }
                    openPage(page, false)
                } else if (windowIndex > curIndex) {
                    switchTo(curIndex)
                } else if (windowIndex < curIndex) {
                    switchTo(curIndex - 1)
                } else {
                    // Closing the current window shows the one that slid into its index. If it was
                    // the last one, the window before it is shown: closing index 3 of four leaves
                    // size 3, so switchTo(2) is called.
                    switchTo(if (windowIndex >= windows.size) windowIndex - 1 else windowIndex)
                }
            }
        }
        updateTouchState()
    }

    /**
     * Returns true only when an m, http or https link was opened. File, content and query intents
     * return false, so the ready callback in onCreate may still restore windows or open home.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        if (intent == null) return false
        if (intent.data != null) {
            val u = intent.data!!
            val scheme = u.scheme
            val path = u.path
            if (scheme == "file" || scheme == "content") {
                // A path with no extension is rejected silently, with no message.
                val suffix = LinkParser.getUrlExtension(path) ?: return false
                // From API 29 the data is read through the content resolver's file descriptor. The
                // raw-path branch below runs only on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        val pfd = context
                            .contentResolver
                            .openFileDescriptor(intent.data!!, "r")!!
                        val descriptor = pfd.fileDescriptor
                        val reader = BufferedReader(FileReader(descriptor))
                        // The "\\A" delimiter makes Scanner return the whole input as one token.
                        // An empty file makes next() throw, which lands in the catch and shows the
                        // not-found dialog. use closes the descriptor.
                        val content = pfd.use { Scanner(reader).useDelimiter("\\A").next() }
                        when (suffix) {
                            "mqz", "mtxt" -> ExtendUtils.install(content)
                            // A content link's path is no file: the script page opens the text read, saved in the cache.
                            "js" -> Manager.loadUrl("m:script?file=" + if (scheme == "file") path else File(context.cacheDir, "open.js").apply { writeText(content) }.path)
                            else -> App.showToast("无法使用该文件")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        DiaUtils.showText(App.getString(R.string.找不到文件))
                    }
                    // This branch returns false both after success and after failure.
                    return false
                }
                // Builds a filesystem path by dropping "/external_files", e.g.
                // "/external_files/Download/a.js" becomes "/Download/a.js".
                val filePath = path!!.replace("/external_files", "")
                var isExists = false
                try {
                    // Any failure while checking existence counts as a missing file.
                    isExists = File(filePath).exists()
                } catch (e: Exception) {
                }
                var content: String? = null
                if (isExists) {
                    try {
                        val fis = FileInputStream(File(filePath))
                        val buffer = ByteArray(fis.available())
                        fis.read(buffer)
                        fis.close()
                        // The bytes are decoded with the platform default charset.
                        content = String(buffer)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (content == null) {
                    DiaUtils.showText(App.getString(R.string.找不到文件))
                    return false
                }
                // Unlike the API 29 branch, unknown suffixes here are loaded as a URL from the
                // file path.
                when (suffix) {
                    "mqz", "mtxt" -> ExtendUtils.install(content)
                    "js" -> Manager.loadUrl("m:script?file=$filePath")
                    else -> Manager.loadUrl(filePath)
                }
                return false
            } else if (scheme == "m" || scheme == "http" || scheme == "https") {
                val toUrl = u.toString()
                // When the only window shows the home URL, the link replaces it through loadUrl.
                // Otherwise it goes through openUrl.
                if (getPageCount() == 1 && getCurrentPage()?.PAGE_URL == AppInfo.homeUrl) {
                    Manager.loadUrl(toUrl)
                } else {
                    Manager.openUrl(toUrl, "", false)
                }
                return true
            }
            // Reached only for other schemes. It clears the activity's stored intent.
            context.intent = null
        } else if (intent.getStringExtra("query") != null) {
            Manager.search(intent.getStringExtra("query")!!)
        }
        return false
    }

    override fun handleBack() {
        // goBack returning false means the window had no history to go back to. The app is
        // finished only when it was opened by a link and one window remains; otherwise the current
        // window is closed.
        if (getCurrentWindow() == null || !getCurrentWindow()!!.goBack()) {
            if (intentHandled && getPageCount() == 1) {
                context.finish()
            } else {
                closePage(-1)
            }
        }
    }

    /**
     * Requires both fragments to be set. It swaps the visible fragment, empties the keyword field
     * and hides the soft keyboard.
     */
    fun hideSearch() {
        val supportFragmentManager = context.supportFragmentManager
        supportFragmentManager.beginTransaction().apply {
            show(frame!!)
            hide(search!!)
        }.commit()
        search?.apply {
            tdKeyword.setText(null)
            KeyboardUtils.hideSoftKeyboard(browserActivity, tdKeyword, true)
        }
    }

    /**
     * While barHeight is 0, the lock state is left unchanged. The bar is locked by the
     * fixed-navigation setting or on the "m:home" page, and locking also puts the bar back at
     * offset 0. Exceptions are swallowed.
     */
    override fun updateTouchState() {
        try {
            val page = frame?.curPage() ?: return
            if (NavBottomOffset.barHeight == 0) return
            NavBottomOffset.locked = AppInfo.fixedNavigation || page.PAGE_URL == "m:home"
            if (NavBottomOffset.locked) {
                NavBottomOffset.offset = 0
                NavBottomOffset.reset()
            }
        } catch (e: Exception) {
        }
    }

    override fun reloadPage() {
        getCurrentPage()?.onReload()
    }

    /**
     * Maps AppInfo.nightMode to AppCompat's default night mode: 0 follows the system, 1 forces
     * dark, and any other value forces light. darkTheme is left unchanged for 0.
     */
    fun toggleOrientation() {
        val modeChange = AppInfo.nightMode
        when (modeChange) {
            0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            1 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                AppInfo.darkTheme = true
            }
            else -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                AppInfo.darkTheme = false
            }
        }
    }

    /** The shown page or its state changed: the bars and the window's swipe state follow it. */
    fun onPageChanged() {
        getCurrentWindow()?.updateSlideState()
        updateTouchState()
        NavBottomOffset.barView?.update(getCurrentPage())
    }

    /** Hides or shows the status bar after the full-screen setting changed. */
    fun updateFullScreen() {
        ImmersionBar.with(this).hideBar(if (AppInfo.enableFullMode) BarHide.FLAG_HIDE_STATUS_BAR else BarHide.FLAG_SHOW_BAR).init()
    }

    /** The home page's logo changed. */
    fun refreshHomeLogo() = HomeReloadAction()(this)

    override fun getCurrentWindow(): WindowFt? {
        return frame?.curWindow()
    }

    /**
     * Counts windows in the frame, not history entries inside them. It returns 0 before the frame
     * exists.
     */
    override fun getPageCount(): Int {
        return frame?.windows?.size ?: 0
    }

    // 事件
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event returns false without reaching super.
        ev ?: return false
        // Horizontal movement of more than 15 px from the down point marks the gesture as
        // sideways. From then on, the toLeft case ignores moves, so the bar does not slide.
        fun toLeft() {
            val diffX = Math.abs(ev.rawX - NavBottomOffset.downX)
            if (diffX > 15) {
                NavBottomOffset.touchType = OnTouchType.toLeft
            }
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Records where the touch started. A touch that begins inside the bar's strip
                // locks sliding: with screenHeight 2000 and barHeight 150, a touch at y 1900 is
                // above 1850, so it locks. An existing lock stays set.
                NavBottomOffset.downX = ev.rawX
                NavBottomOffset.downY = ev.rawY
                NavBottomOffset.locked = NavBottomOffset.locked || ev.rawY > AppInfo.screenHeight - NavBottomOffset.barHeight
                NavBottomOffset.touchType = OnTouchType.N
                NavBottomOffset.lastY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                if (!NavBottomOffset.locked) {
                    when (NavBottomOffset.touchType) {
                        OnTouchType.N -> {
                            // The first clear vertical move of more than 15 px, in either
                            // direction, switches to toUp and moves downY to the current point.
                            // Smaller vertical moves are tested for horizontal travel instead.
                            val diffY = Math.abs(ev.rawY - NavBottomOffset.downY)
                            when {
                                diffY > 15 -> {
                                    NavBottomOffset.touchType = OnTouchType.toUp
                                    NavBottomOffset.downY = ev.rawY
                                }
                                else -> {
                                    toLeft()
                                }
                            }
                        }
                        OnTouchType.toUp -> {
                            // diff is the per-event movement, positive when the finger moves up.
                            // Example: lastY 800 and rawY 780 give diff 20, so offset goes from 0
                            // to 20 and bottomMargin becomes -20. Moving back down reduces the
                            // offset again.
                            val diff = NavBottomOffset.lastY - ev.rawY
                            if (!AppInfo.fixedNavigation) {
                                NavBottomOffset.offset += diff.toInt()
                                when {
                                    // The offset is clamped to the range 0 through barHeight, so
                                    // the bar can slide at most fully off screen and never above
                                    // its place.
                                    NavBottomOffset.offset < 0 -> {
                                        NavBottomOffset.offset = 0
                                    }
                                    NavBottomOffset.offset > NavBottomOffset.barHeight -> {
                                        NavBottomOffset.offset = NavBottomOffset.barHeight
                                    }
                                }
                                if (NavBottomOffset.barView != null) {
                                    val params = NavBottomOffset.barView!!.layoutParams as RelativeLayout.LayoutParams
                                    // Layout params are reassigned only when the margin actually
                                    // changes, which avoids a layout request on every move event.
                                    if (params.bottomMargin != -NavBottomOffset.offset) {
                                        params.bottomMargin = -NavBottomOffset.offset
                                        NavBottomOffset.barView!!.layoutParams = params
                                    }
                                }
                            }
                        }
                        OnTouchType.toLeft -> {}
                    }
                    // Updated on every unlocked move, so the next diff measures only the latest
                    // step.
                    NavBottomOffset.lastY = ev.rawY
                }
            }
            else -> {
                // Up, cancel and every other action end the gesture.
                NavBottomOffset.reset()
                NavBottomOffset.lastY = ev.rawY
            }
        }
        // The tracking never consumes events; all of them still reach the views.
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        // save() is called on a freshly constructed WindowDataItem before the floating player is
        // destroyed.
        val dataItem = WindowDataItem()
        dataItem.save()
        FloatPlayerUtils.destroy()
        // The cleanup runs in the background, so it can still be running after super.finish().
        clearCache()
        super.finish()
    }

    // 后台清理内核配置、视频缓存与临时文件
    private fun clearCache() {
        // The parent of filesDir is the app's data directory, e.g. "/data/user/0/pkg/files"
        // becomes "/data/user/0/pkg". Two named preference files are deleted there. Any exception
        // is printed and stops the remaining deletions.
        App.runInBackground {
            try {
                val path = context.filesDir.path
                val dirName: String = StringUtil.textBeforeLast(path ?: "", "/") ?: ""

                val file = File(dirName)
                if (file.isDirectory) {
                    FileUtil.delete(file.getPath() + "/shared_prefs/tbs_common_switch.xml")
                    FileUtil.delete(file.getPath() + "/shared_prefs/tbs_public_settings.xml")
                }
                FileUtil.delete(context.getExternalFilesDir("VideoCache"))
                val videoCaches = context.externalCacheDir?.listFiles()
                // Only entries of the external cache directory whose names contain "video-cache"
                // are deleted.
                videoCaches?.forEach {
                    if (it != null && it.name.contains("video-cache")) {
                        FileUtil.delete(it)
                    }
                }
                FileUtil.delete(context.getExternalFilesDir("VideoCache"))
                FileUtil.delete(AppInfo.tmpPath)
                // Glide's clearDiskCache has to run off the main thread, which this background
                // block provides.
                Glide.get(context).clearDiskCache()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 11 returns text in the "result" extra. Null data or an empty result does
        // nothing.
        if (requestCode == 11) {
            if (data == null) return
            if (!Utils.isEmpty(data.getStringExtra("result"))) {
                val result = data.getStringExtra("result") ?: ""
                // 如果不是地址，先进行搜索
                if (!LinkParser.isValidUrl(result)) {
                    val badUrlChar = arrayOf("/", ":", "^", "\\*")
                    var isIPAddress = false
                    // 不含这些字符时，按IP地址格式进行一次验证
                    if (badUrlChar.find { result.contains(it) } == null) {
                        // IP地址格式分段再判断
                        isIPAddress = Regex("^(\\w+://)?([0-9]{1,3}\\.){3}[0-9]{1,3}(:[0-9]{1,4})?(/.*)*$").matches(result)
                        if (isIPAddress && StringUtil.firstMatch(result, "([0-9]{1,3}\\.){3}[0-9]{1,3}")!!
                                .split(Regex("[.]"))
                                .find { (it.length > 1 && it.substring(0, 1) == "0") || StringUtil.toInt(it) > 255 } != null) {
                            isIPAddress = false
                        }
                    }
                    if (!isIPAddress) {
                        Manager.search(data.getStringExtra("result") ?: "null")
                        return
                    }
                }
                // 验证成功，打开地址
                Manager.loadUrl(result)
            }
        } else {
            // Any other request code is passed once to the stored callback, which is then cleared
            // so a later result cannot reach it.
            if (activityResultCallback != null) {
                activityResultCallback!!(requestCode, resultCode, data)
                activityResultCallback = null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.browser_start)
        // AppInfo.load runs before any AppInfo field is written below.
        AppInfo.load()
        App.context = this
        App.currentActivity = this
        val context = context
        AppInfo.screenWidth = Utils.getScreenWidth()
        val windowManager = Utils.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        when (windowManager) {
            // Without a window manager the height starts at -1, and the navigation bar height is
            // still subtracted from it.
            null -> AppInfo.screenHeight = -1
            else -> {
                val size = Point()
                windowManager.defaultDisplay.getSize(size)
                AppInfo.screenHeight = size.y
            }
        }
        AppInfo.statusBarHeight = ImmersionBar.getStatusBarHeight(context)
        // From API 30 the navigation bar height is taken as 0. Otherwise it is subtracted, e.g. a
        // 2340 px display with a 126 px bar gives a screenHeight of 2214.
        AppInfo.navBarHeight = when {
            Build.VERSION.SDK_INT >= 30 -> 0
            else -> ImmersionBar.getNavigationBarHeight(context)
        }
        AppInfo.screenHeight -= AppInfo.navBarHeight
        AppInfo.filesPath = context.filesDir.toString() + "/"
        AppInfo.adblockPath = "" + AppInfo.filesPath + "adblock/"
        val adBlockDirFile = File(AppInfo.adblockPath)
        if (!adBlockDirFile.exists()) adBlockDirFile.mkdirs()
        // Throws if external files storage is unavailable. The script directory is created under
        // it when missing.
        AppInfo.externalFilesPath = context.getExternalFilesDir(null)!!.path + "/"
        AppInfo.scriptPath = AppInfo.externalFilesPath + "script/"
        val scriptsFile = File(AppInfo.scriptPath)
        if (!scriptsFile.exists()) scriptsFile.mkdirs()
        AppInfo.sdcardPath = Environment.getExternalStorageDirectory().absolutePath
        if (Utils.isBlank(AppInfo.sdcardPath)) {
            AppInfo.sdcardPath = "sdcard"
        }
        // Without mounted storage, conPath is empty and the download path becomes "/" + app name +
        // "/".
        val conPath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)?.absolutePath ?: ""
        } else {
            ""
        }
        AppInfo.defaultDownloadPath = "$conPath/${App.getString(R.string.app_name)}/"
        AppInfo.downloadPath = AppInfo.defaultDownloadPath
        AppInfo.cachePath = context.cacheDir.absolutePath + "/"
        AppInfo.tmpPath = AppInfo.cachePath + "tmp/"
        val d = File(AppInfo.tmpPath)
        if (!d.exists()) {
            d.mkdirs()
        }
        // From API 28, a process whose name differs from the package name gets its own WebView
        // data directory suffix. The platform does not let several processes share one WebView
        // data directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .runningAppProcesses.find { it.pid == Process.myPid() }?.processName
            val packageName: String = context.packageName
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        AppVersionManager.inin(this)
        // No fragments means a fresh start. Otherwise the activity was recreated, and the fragment
        // manager still holds both fragments, which are found again by tag.
        if (supportFragmentManager.fragments.size == 0) {
            // Dark status and navigation icons are used when the background color is light.
            val darkMode = Utils.isLightColor(App.getColor(R.color.back))
            started = false
            val immersionBar = ImmersionBar.with(this)
            immersionBar.statusBarDarkFont(darkMode, 0.2f)
            immersionBar.navigationBarDarkIcon(darkMode, 0.2f)
            immersionBar.fitsSystemWindows(false)
            immersionBar.statusBarColorInt(App.getColor(R.color.back))
            immersionBar.init()
            frame = FrameFt().apply {
                // Runs when the frame is ready. The intent is tried first. If it opened nothing
                // and there is still no window, saved windows are restored when enabled, and
                // otherwise the home page is shown.
                onReady = ready@{
                    val activity = this@BrowserActivity
                    activity.intentHandled = activity.handleIntent(activity.intent)
                    if (!activity.intentHandled && activity.getCurrentWindow() == null) {
                        if (AppInfo.restoreWindows) {
                            var windowDataItem: WindowDataItem? = null
                            try {
                                val currentDataString = Utils.getString("curLoadData", "")
                                // The saved JSON comes from the "curLoadData" preference. Empty
                                // data becomes null, and a parse failure is caught and also leaves
                                // null.
                                windowDataItem = GsonUtils.getGson().fromJson(currentDataString, WindowDataItem::class.java).takeIf { it.getData().size != 0 }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Restoring requires the first saved window to hold at least one
                            // entry; otherwise the code falls through to the home page.
                            if (windowDataItem != null && windowDataItem.getData().size > 0
                                    && windowDataItem.getData()[0].size > 0) {
                                activity.frame?.ininLoadRecord(windowDataItem)
                                return@ready
                            }
                        }
                        val page: Page = if (AppInfo.homeUrl.startsWith("m:")) {
                            LocalPage.newInstance(AppInfo.homeUrl)
                        } else {
                            WebPage.newItem(AppInfo.homeUrl, "", 0, "")
                        }
                        activity.showPage(page)
                    }
                }
            }
            search = SearchFt()
            val supportFragmentManager = supportFragmentManager
            val supportFragmentTransaction = supportFragmentManager.beginTransaction()
            // Both fragments share the R.id.browser container. search starts hidden and frame
            // shown.
            supportFragmentTransaction.add(R.id.browser, search!!, "search")
            supportFragmentTransaction.add(R.id.browser, frame!!, "main")
            supportFragmentTransaction.hide(search!!)
            supportFragmentTransaction.show(frame!!)
            supportFragmentTransaction.commit()
        } else {
            search = supportFragmentManager.findFragmentByTag("search") as SearchFt
            frame = supportFragmentManager.findFragmentByTag("main") as FrameFt
            val supportFragmentManager = supportFragmentManager
            val supportFragmentTransaction = supportFragmentManager.beginTransaction()
            supportFragmentTransaction.hide(search!!)
            supportFragmentTransaction.show(frame!!)
            supportFragmentTransaction.commit()
        }
        // Starts the background cleanup on every creation, fresh or recreated.
        clearCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Download rows with state 1 or 6 are rewritten to state 5. The current task is then
        // stopped or cancelled and the reference cleared.
        LitePal.where("STATE=1 OR STATE = 6")
            .find(DownloadSql::class.java)
            .forEach {
                it.state = 5
                it.save()
            }
        DownloadUtils.current?.apply {
            m3u8Task?.stop()
            task?.cancel()
        }
        DownloadUtils.current = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed by the first step that applies: visible floating player, visible
            // search, full-screen view, a page whose onBack returns true, window history, then
            // closing a window or exiting.
            if (FloatPlayerUtils.let {
                    it.playerView != null && it.playerView!!.isShowing()
            }) {
                FloatPlayerUtils.hide()
                return true
            }
            if (search!!.isVisible) {
                hideSearch()
                return true
            }
            if (Manager.fullscreenView != null) {
                try {
                    Manager.closeFullScreen()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
            val page = getCurrentPage()
            if (page != null) {
                val isPreventBack = page.onBack()
                if (isPreventBack) {
                    return true
                }
            }
            val window = getCurrentWindow()
            if (window == null) {
                finish()
            } else if (getCurrentWindow()!!.canGoBack()) {
                getCurrentWindow()!!.goBack()
            } else {
                val pageCount = getPageCount()
                if (pageCount > 1) {
                    // With several windows, a first press shows a toast and records the time, and
                    // a second press within 1000 ms closes the current window. lastBackTime is
                    // updated only when the toast is shown.
                    if (lastBackTime + 1000 < System.currentTimeMillis()) {
                        App.showToast("再点击一次关闭本标签")
                        lastBackTime = System.currentTimeMillis()
                    } else {
                        closePage(-1)
                    }
                } else {
                    // With one window, the time is recorded on every press. Example: a press at 0
                    // ms shows the toast, and a press at 500 ms fails 0 + 700 < 500, so finish
                    // runs.
                    if (lastBackTime + 700 < System.currentTimeMillis()) {
                        App.showToast(App.getString(R.string.tips_click2exit))
                    } else {
                        finish()
                    }
                    lastBackTime = System.currentTimeMillis()
                }
            }
            // The back key is always consumed; super never sees it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        App.currentActivity = this@BrowserActivity
        // The immersive full-screen flags are set again on each resume while a full-screen view is
        // active.
        if (Manager.fullscreenView != null) {
            val decorView = window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start: up to 5 downloads may run in parallel, and rows in state 1 are
        // rewritten to state 5.
        DownloadDispatcher.setMaxParallelRunningCount(5)
        LitePal.where("state=1")
            .find(DownloadSql::class.java)
            .forEach {
                it.state = 5
                it.save()
        }
        if (!started) {
            started = true
            // One-time setup that runs only on the first start after a fresh creation. It clears
            // CacheStore's entries while holding its write lock.
            App.withBrowserActivity {
                if (AppInfo.webviewCore == 1 || AppInfo.videoPlayMode == 2) {
                    AppUtils.ininX5Web(context) { }
                }
                ScriptUtils.inin()
                CacheStore.writeLock.withLock {
                    CacheStore.entries.clear()
                }
                AdManager.inin()
            }
            val c = context
            val firstOpen: Boolean = Utils.getBoolean("firstOpen", true)
            // While the "firstOpen" preference is true, a non-cancelable welcome dialog is shown
            // and analytics are not initialised. The buttons are handled by DismissAndExitListener
            // and FirstOpenListener.
            if (firstOpen) {
                val dialog = AlertDialog.Builder(c, R.style.Translucent_NoTitle)
                val inflate = View.inflate(App.context, R.layout.dialog_welcome, null)
                dialog.setView(inflate)
                dialog.setCancelable(false)
                val d = dialog.create()
                d.show()
                d.window?.setBackgroundDrawableResource(R.color.transparent)

                val sb = "  在您使用<b>" + App.getString(R.string.app_name) + "</b>前，请你务必了解本软件的 " +
                "<a href=\"fuwu\"><b>《服务协议》</b></a> 以及 <a href=\"yinsi\"><b>《隐私条款》</b></a> 。" +
                "<br/><br/>  点击同意并继续开始使用软件，同时即表示您已阅读并同意以上条款。"
                val ttTips = inflate.findViewById<TextView>(R.id.ttTips)!!
                val text = Html.fromHtml(sb)
                val ssb = SpannableStringBuilder(text)
                val urlSpans = ssb.getSpans(0, text.length, URLSpan::class.java)
                // Each URLSpan parsed from the HTML gets a PrivacyLinkSpan wrapping it, set over
                // the same range with the same flags.
                for (urlSpan in urlSpans) {
                    val start = ssb.getSpanStart(urlSpan)
                    val end = ssb.getSpanEnd(urlSpan)
                    val flags = ssb.getSpanFlags(urlSpan)
                    ssb.setSpan(PrivacyLinkSpan(this@BrowserActivity, urlSpan), start, end, flags)
                }
                ttTips.text = ssb
                inflate.findViewById<TextView>(R.id.ttTips)!!
                .movementMethod = LinkMovementMethod.getInstance()
                inflate.findViewById<View>(R.id.btnNo)!!.setOnClickListener(DismissAndExitListener(d))
                inflate.findViewById<View>(R.id.btnYes)!!.setOnClickListener(FirstOpenListener(d, c))
            } else {
                val device = Build.BRAND + " " + Build.MODEL + " -- " + Build.VERSION.RELEASE
                UMConfigure.init(c, c.getString(R.string.umkey), "MI", UMConfigure.DEVICE_TYPE_PHONE, null)
                UMConfigure.setLogEnabled(false)
            }
        }
        // Analytics resume and pause calls are made only once "firstOpen" is false, matching the
        // init condition above.
        if (!Utils.getBoolean("firstOpen", true)) {
            MobclickAgent.onResume(this)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The result is not stored in intentHandled, so later intents do not change how handleBack
        // treats the last window.
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        if (!Utils.getBoolean("firstOpen", true)) {
            MobclickAgent.onPause(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        delegate.onSaveInstanceState(outState)
    }
}

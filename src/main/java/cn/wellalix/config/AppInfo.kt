/*
 * Holds the browser's settings in one singleton, each loaded from AppUtils2 key-value storage when
 * the object is first touched. Plain val and var properties are snapshots of that moment.
 * Properties with custom getters re-read storage on every access, and those with setters write
 * back and may notify the browser activity through App.withBrowserActivity. Screen sizes and
 * directory paths live only in memory and are filled in by other code. load() computes darkTheme
 * at startup, and the nightMode setter recomputes it.
 */
package cn.wellalix.config

import android.os.Build
import common.util.AppUtils2
import cn.wellalix.config.item.NavConfigItem
import cn.wellalix.utils.AppUtils
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.Manager
import com.google.gson.Gson
import ibuger.jizz.R
import androidx.appcompat.app.AppCompatDelegate

/**
 * 应用配置信息工具类
 *
 */
object AppInfo {
    /**
     * 网页用x5还是用系统自带
     */
    var webviewCore: Int = AppUtils2.getInt("webviewCore", 0)
        set(value) {
            // Unchanged values return early, so storage is not rewritten and X5 setup is not
            // restarted.
            if (field == value){
                return
            }
            field = value
            AppUtils2.putInt("webviewCore", value)
            // Choosing 1 while webviewReady is false starts X5 initialisation on the browser
            // activity; this setter never sets webviewReady itself.
            if (value == 1 && !webviewReady) {
                App.withBrowserActivity {
                    AppUtils.ininX5Web(it) { suc ->

                    }
                }
            }
        }

    /**
     * Kept only in memory, never persisted.
     */
    var webviewReady = false;

    /**
     * Assigning these vars only changes memory; they are loaded from storage again on the next
     * start.
     */
    @JvmField var selectUserAgent = AppUtils2.getString("selectUa", "")
    var webviewUserAgent = AppUtils2.getString("webviewUa", "")
    /**
     * The custom getter reads storage on every access, so a stored change shows without a restart.
     */
    val bookmarkSortMode: Int get() = AppUtils2.getInt("bookmarkSortMode", 1)
    val homeUrl = AppUtils2.getString("homeUrl", "m:home")
    var noPicMode = AppUtils2.getBoolean("noPicMode", false)
        set(value) {
            if (field == value) {
                return
            }
            field = value
            AppUtils2.putBoolean("noPicMode", value)
        }
    @JvmField var enablePcMode = AppUtils2.getBoolean("enablePcMode", false)
    @JvmField var noRecordMode = AppUtils2.getBoolean("noRecordMode", false)
    var enableFullMode = AppUtils2.getBoolean("enableFullMode", false)
    /**
     * Storage keys such as this one differ from the property names; changing a key would drop the
     * values already saved under the old one.
     */
    var enableVideoFloat = AppUtils2.getBoolean("enShipPingXuanFu", false)
    var videoPlayMode = AppUtils2.getInt("VideoPlayMode", 0)
    var videoSpeed = AppUtils2.getString("videoSpeed", "1.0")
    val videoLongSpeed = AppUtils2.getString("videoLongSpeed", "3.0")
    val videoOrientationDetect = AppUtils2.getBoolean("video识别横竖屏", true)
    /**
     * These four modes start at 0 on each launch and are not read from storage.
     */
    var sidebarMode = 0;
    var tabLayoutMode = 0;
    var uiMode = 0
    var toolbarMode = 0

    /**
     * 是否启用全局护眼模式
     */
    var nightMode = AppUtils2.getInt("yejianmoshi", 0)
        set(value) {
            if (field == value) {
                return
            }
            field = value
            // Persists the value, calls toggleOrientation, then recomputes darkTheme;
            // updateDarkTheme reads AppCompatDelegate's default night mode, not this field.
            AppUtils2.putInt("yejianmoshi", value)
            App.withBrowserActivity {
                it.toggleOrientation()
            }
            updateDarkTheme()
        }

    /**
     * 是否自动打开上次未正常关闭的页面
     */
    var restoreWindows = AppUtils2.getBoolean("ziDongDaKaiShangCiWeiZhegnChangGuanBiYeMian", false)
    var videoDecodeMode = AppUtils2.getInt("视频解码方式", 0)
    var videoScreen = AppUtils2.getInt("视频画面", 0)
    val fixedNavigation = AppUtils2.getBoolean("fixedNavigation", true)
    val longSearchJumpWindow = AppUtils2.getBoolean("longSearchJumpWindow", true)
    val homeBackImage = AppUtils2.getString("homeBackImage", "")
    @JvmField var enableAdblock = AppUtils2.getBoolean("enableAdblock", false)
    @JvmField val enableFeedAd = AppUtils2.getBoolean("enXFAD", false)
    @JvmField val enableMalwareBlock = AppUtils2.getBoolean("enLiuMangLanJie", false)
    val enableBlockTips = AppUtils2.getBoolean("enLanJieTiShi", true)
    @JvmField val enableThirdPartyUrl = AppUtils2.getBoolean("enableThirdUrl", true)

    var lastHomeLogo: String? = null

    var darkTheme = false

    /**
     * 启动时载入：算出是否显示为暗夜模式
     */
    fun load() = updateDarkTheme()

    /**
     * 更新应用是否显示为暗夜模式
     */
    fun updateDarkTheme() {
        // 1 forces false, 2 forces true. Any other value sets darkTheme when R.color.back is a dark
        // colour.
        darkTheme = when (AppCompatDelegate.getDefaultNightMode()) {
            // Here 1 and 2 are AppCompatDelegate.MODE_NIGHT_NO and MODE_NIGHT_YES; follow-system
            // and unspecified fall through to the colour test.
            1 -> false
            2 -> true

            else -> AppUtils2.isDarkColor(App.instance.getColor(R.color.back))
        }
    }

    /**
     * 首页的Logo
     */
    var homeLogo: String
        get() {
            // There is no backing field: the getter re-reads storage, defaulting to
            // R.string.imgHomeLogo, and the setter persists the value, then refreshes the home
            // logo.
            return AppUtils2.getString("homeLogo", App.instance.getString(R.string.imgHomeLogo))
        }
        set(value) {
            AppUtils2.putString("homeLogo", value)
            App.withBrowserActivity {
                it.refreshHomeLogo()
            }
        }


    /**
     * Like most vals here, these are read once at object init; later storage changes apply only
     * when the process starts again.
     */
    @JvmField val enableSystemLongMenu = AppUtils2.getBoolean("enableSystemLongMenu", false)
    val statusBarAutoColor = AppUtils2.getBoolean("statebarAutoColor", true)
    val navBarAutoColor = AppUtils2.getBoolean("navbarAutoColor", false)
    @JvmField val navBarTransparent = AppUtils2.getBoolean("navbarTransparent", false)

    /**
     * 更新广告过滤
     */
    fun updateAdblock(enabled: Boolean) {
        // The tip dialog shows only while "firstAd" is true; its callback clears that flag and
        // opens ":setup/ad".
        if (enabled && AppUtils2.getBoolean("firstAd", true)) {
            DiaUtils.text(
                "广告拦截功能依靠 Adblock Plus 扩展进行拦截。浏览器不内置规则，用户需自行创建或订阅拦截规则才可有效。\n\n详细的操作方法可长按菜单中的 “拦截广告” 点击广告拦截页面右上角的帮助按钮查看详情。\n"
            ) {
                AppUtils2.putBoolean("firstAd", false)
                Manager.open(":setup/ad")
            }
        }
        // Applied at once, whatever the dialog does; also persists the flag before it is assigned.
        enableAdblock =
            enabled.also {
                AppUtils2.putBoolean("enableAdblock", enabled)
            }
    }

    val bookmarkFolder = ""
    val bookmarkIcon = ""
    val bookmarkTitle = ""
    val historyIcon = ""
    var lastSearchWord = ""

    // Screen sizes and directories, set by BrowserActivity.onCreate. Paths end with "/" except
    // sdcardPath.
    var screenWidth = 0
    var screenHeight = 0
    var statusBarHeight = 0
    var navBarHeight = 0
    var filesPath = ""
    var adblockPath = ""
    var externalFilesPath = ""
    var scriptPath = ""
    var sdcardPath = ""
    var defaultDownloadPath = ""
    var downloadPath = ""
    @JvmField var cachePath = ""
    var tmpPath = ""


    /**
     * Gson returns null for the empty default, and Kotlin's null check on the non-null item then
     * throws, so a missing or malformed "navConfig" yields NavConfigItem().
     */
    var navConfigItem: NavConfigItem =
            try {
                val item: NavConfigItem = Gson().fromJson(
                    AppUtils2.getString("navConfig", ""), NavConfigItem::class.java
                )
                item
            } catch (e: Exception) {
                NavConfigItem()
            }.also {
                // A zero u1 or u3 is treated as unset: every listed field gets a preset value,
                // kept in memory only and not saved.
                if (it.u1 == 0 || it.u3 == 0) {
                    it.u1 = 1
                    it.u2 = 2
                    it.u3 = 3
                    it.u4 = 4
                    it.v1 = 2
                    it.v2 = 7
                    it.v3 = 3
                    it.v4 = 8
                    it.v5 = 10
                    it.f1 = 32
                    it.f0 = 0
                    it.f2 = 0
                    it.f3 = 0
                    it.f4 = 0
                }
            }

    val displaySystemCopayContent = AppUtils2.getBoolean("displaySystemCopayContent", true)
    val pageAnim = AppUtils2.getInt("pageAnim", 0)
    val pageTouchMode = AppUtils2.getInt("pageTouchMode", 0)
    val touchNavMode = AppUtils2.getInt("touchNavMode", 0)

    /**
     * 页面预加载个数
     */
    val cachePageSize get() = AppUtils2.getInt("cachePageSize", 5)

    val defaultSearchEngine = AppUtils2.getInt("defaultSerachEngine", 1)
    val engineUrl get() = AppUtils2.getString("engineUrl", "https://m.baidu.com/s?word=%s")

    var disguisePackageName: String
        get() {
            // From Android Q on, the stored value is used, and "default" maps to the app's own
            // package; below Q the own package is always returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                var pkg = AppUtils2.getString("伪装包名", "")
                if (pkg.isEmpty()) {
                    // 随机选取一个常见浏览器的包名
                    val list = arrayListOf(
                        "com.UCMobile",
                        "mark.via",
                        "com.android.chrome",
                        "com.mmbox.xbrowser",
                        "com.qihoo.contents",
                        "com.lenovo.browser"
                    )
                    // Index = random in [0,1) × 6, truncated, giving 0 to 5, so any of the six
                    // names can be picked. The pick is not saved, so repeated reads may differ.
                    pkg = list[(Math.random() * (list.size - 1 - 0 + 1) + 0).toInt()]
                } else if (pkg == "default") {
                    pkg = App.context.packageName
                }
                return pkg
            }

            return App.context.packageName
        }
        set(value) {
            // Only persists; the getter reads storage again next time.
            AppUtils2.putString("伪装包名", value)
        }

    val downloaderType: Int get() = AppUtils2.getInt("downloaderType", 0)

    val isFunctionWindowEnabled: Boolean get() = AppUtils2.getBoolean("功能界面窗口化", true)
    val enableHardwareAccelerated = AppUtils2.getBoolean("enableHardwareAccelerated", false)
    @JvmField val enableDownRefresh = AppUtils2.getBoolean("enableDownRefresh", false)
    @JvmField val enableJavascript = AppUtils2.getBoolean("enableJavascript", true)
    @JvmField val enableThirdCookie = AppUtils2.getBoolean("enableThirdCookie", true)
    @JvmField val enableSslSafeCheck = AppUtils2.getBoolean("enableSSLSafeCheup", false)
    val homeSwipeDownSearch = AppUtils2.getBoolean("主页下滑搜索", true)

    /**
     * 首页上滑功能
     */
    var homeSwipeUpAction: String = AppUtils2.getString("首页上滑功能", "dia:bookmark")
        set(value) {
            // Persists before updating the in-memory field.
            AppUtils2.putString("首页上滑功能", value)
            field = value
        }
    val hideHomePageTag = AppUtils2.getBoolean("hideHomePageTag", false)
    val downloadThreadSize = AppUtils2.getInt("downloadThreadSize", 1)
    val webTextSize = AppUtils2.getInt("webTextSize", 100)
    val netWarningTip = AppUtils2.getBoolean("netWarningTips", true)
}

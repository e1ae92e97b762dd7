/*
 * Holds the browser settings for one page load. reloadDefaultSetup copies the global AppInfo
 * switches into the fields. setLoadMode chooses between those defaults (mode 0) and a fixed
 * private profile (mode 1). reloadConfig resets to mode 0 and then applies the stored per-site row
 * whose host matches the URL. The object is mutable and reused, so each reloadConfig call starts
 * from a fresh default copy before any site overrides apply; callers then read the result through
 * the getters or adjust single flags with the setters.
 */
package cn.wellalix.page.web.c;

import cn.wellalix.config.AppInfo;
import cn.wellalix.config.sql.WebsiteSql;

import common.util.AppUtils2;

import app.url.parse.StringUtil;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.litepal.LitePal;

public final class WebConfigItem {
    //长按链接菜单
    //-1 系统菜单  0 应用菜单
    public static final int MENU_STYLE_SYSTEM = -1;
    public static final int MENU_STYLE_APP = 0;
    public static final int MENU_STYLE_APP2 = 2;

    /**
     * These initial values hold only until reloadDefaultSetup or setLoadMode overwrites them;
     * enableLoadCache and enableSaveFormData are touched by neither and change only through their
     * setters.
     */
    private boolean enableJavascript = true;
    private boolean enableScript = true;
    private boolean enableThirdAppOpen;
    private boolean enableThirdCookie = true;
    private boolean enableSSLSafeCheup;
    private boolean enableNoPic;
    private boolean enablePcMode;
    private boolean invisible;
    private boolean enableAdblock;
    private boolean enableLM;
    private boolean enableXF;
    private boolean canJumpNewPage;
    private boolean enableDownload;
    private boolean enableSwipeRefresh;
    private boolean enableLoadCache;
    private boolean enableSaveFormData;
    private boolean isTouchBack = true;

    //加载主界面方式 0 正常 1 无痕(不记录打开历史 同时禁用一切以下功能)
    private int loadMode;
    //长按链接菜单 -1 系统 0 应用
    private int longClickMenuStyle;
    /**
     * Null is allowed; reloadDefaultSetup copies AppInfo.selectUserAgent here, and a matching site
     * row with a non-empty UA replaces it.
     */
    @Nullable
    private String userAgent;
    /**
     * Set only from a matching site row in reloadConfig or by the setter; reloadDefaultSetup does
     * not clear it.
     */
    @NotNull
    private String videoEqReg = "";


    /**
     * Rebuilds the settings for url and returns this for chaining. A null url returns at once with
     * every field unchanged and no reset to defaults. Otherwise setLoadMode(0) first restores the
     * global defaults, so flags changed for a previous site come back before this site's row is
     * applied.
     */
    @NotNull
    public final WebConfigItem reloadConfig(@Nullable String url) {
        if (url == null) {
            return this;
        }
        setLoadMode(0);
        // 从链接中取出域名
        String host = StringUtil.firstMatch(url, "[^|\\.|/][0-9a-zA-Z-]+(\\.(com|cn|net|org))?\\.[a-zA-Z]{1,10}(/|$|\\^|:)");
        if (!AppUtils2.isEmpty(host)) {
            // Removes every '/', '^' and ':' (case-sensitive, all occurrences) so the trailing
            // delimiter captured by the pattern is dropped; example.com/ becomes example.com.
            host = StringsKt.replace(host, "/", "", false);
            host = StringsKt.replace(host, "^", "", false);
            host = StringsKt.replace(host, ":", "", false);
            // A host longer than one character whose first character is '*' is cleared before the
            // lookup.
            if (host.length() > 1) {
                String substring = host.substring(0, 1);
                if ("^".equals(substring)) {
                    host = "";
                } else {
                    substring = host.substring(0, 1);
                    if ("*".equals(substring)) {
                        host = "";
                    }
                }
            }
        } else {
            // No match means no host was found, so the lookup below runs with an empty key.
            host = "";
        }
        // LitePal returns the first stored WebsiteSql row whose host column equals the cleaned
        // host, or null when none matches; with no row the defaults from setLoadMode(0) stand.
        WebsiteSql currentItem = LitePal.where("host=?", host).findFirst(WebsiteSql.class);
        // Each row flag applies only when true and moves one field one way. A false row flag
        // leaves the global default in place, so a row cannot switch JavaScript or script back on
        // if the defaults turned them off.
        if (currentItem != null) {
            if (!AppUtils2.isEmpty(currentItem.getUa())) {
                userAgent = currentItem.getUa();
            }
            if (currentItem.getDisableAdblock()) {
                this.enableAdblock = false;
            }
            if (currentItem.getEnableNoPicMode()) {
                this.enableNoPic = true;
            }
            if (currentItem.getDisableScript()) {
                this.enableScript = false;
            }
            if (currentItem.getDisableJavascript()) {
                this.enableJavascript = false;
            }
            if (currentItem.getDisableOpenThirdApp()) {
                this.enableThirdAppOpen = false;
            }
            if (currentItem.getPcMode()) {
                this.enablePcMode = true;
            }
            if (currentItem.getBanTouch()) {
                this.isTouchBack = false;
            }
            if (currentItem.getInvisible()) {
                this.invisible = true;
            }
            // Copied whenever a row exists, whatever the row holds, replacing any pattern from an
            // earlier site.
            videoEqReg = currentItem.getVideoUrlReg();
        }
        return this;
    }

    /**
     * Copies the global AppInfo switches into this object and returns this. Downloads, script and
     * touch back are forced on and canJumpNewPage off regardless of the globals; loadMode,
     * videoEqReg, enableLoadCache and enableSaveFormData keep their values.
     */
    @NotNull
    public final WebConfigItem reloadDefaultSetup() {
        this.enableJavascript = AppInfo.enableJavascript;
        this.enableThirdCookie = AppInfo.enableThirdCookie;
        this.enableSSLSafeCheup = AppInfo.enableSslSafeCheck;
        this.enableNoPic = AppInfo.INSTANCE.getNoPicMode();
        this.enablePcMode = AppInfo.enablePcMode;
        this.invisible = AppInfo.noRecordMode;
        this.enableAdblock = AppInfo.enableAdblock;
        this.enableLM = AppInfo.enableMalwareBlock;
        this.enableXF = AppInfo.enableFeedAd;
        this.enableDownload = true;
        this.enableThirdAppOpen = AppInfo.enableThirdPartyUrl;
        this.enableSwipeRefresh = AppInfo.enableDownRefresh;
        // enableSystemLongMenu true gives MENU_STYLE_SYSTEM (-1); false gives MENU_STYLE_APP (0).
        longClickMenuStyle = AppInfo.enableSystemLongMenu ? MENU_STYLE_SYSTEM : MENU_STYLE_APP;//切换为系统菜单
        userAgent = AppInfo.selectUserAgent;
        this.enableScript = true;
        this.isTouchBack = true;
        this.canJumpNewPage = false;
        return this;
    }

    public final boolean getCanJumpNewPage() {
        return this.canJumpNewPage;
    }

    public final boolean getEnableAdblock() {
        return this.enableAdblock;
    }

    public final boolean getEnableDownload() {
        return this.enableDownload;
    }

    public final boolean getEnableJavascript() {
        return this.enableJavascript;
    }

    public final boolean getEnableLM() {
        return this.enableLM;
    }

    public final boolean getEnableLoadCache() {
        return this.enableLoadCache;
    }

    public final boolean getEnableNoPic() {
        return this.enableNoPic;
    }

    public final boolean getEnablePcMode() {
        return this.enablePcMode;
    }

    public final boolean getEnableSSLSafeCheup() {
        return this.enableSSLSafeCheup;
    }

    public final boolean getEnableSaveFormData() {
        return this.enableSaveFormData;
    }

    public final boolean getEnableScript() {
        return this.enableScript;
    }

    public final boolean getEnableSwipeRefresh() {
        return this.enableSwipeRefresh;
    }

    public final boolean getEnableThirdAppOpen() {
        return this.enableThirdAppOpen;
    }

    public final boolean getEnableThirdCookie() {
        return this.enableThirdCookie;
    }

    public final boolean getEnableXF() {
        return this.enableXF;
    }

    public final boolean getInvisible() {
        return this.invisible;
    }

    public final int getLoadMode() {
        return this.loadMode;
    }

    public final int getLongClickMenuStyle() {
        return this.longClickMenuStyle;
    }

    @Nullable
    public final String getUserAgent() {
        return this.userAgent;
    }

    /**
     * Empty until reloadConfig finds a site row or the setter is called; it then holds the row's
     * getVideoUrlReg value.
     */
    @NotNull
    public final String getVideoEqReg() {
        return this.videoEqReg;
    }

    public final boolean isTouchBack() {
        return this.isTouchBack;
    }

    public final void setCanJumpNewPage(boolean canJumpNewPage) {
        this.canJumpNewPage = canJumpNewPage;
    }

    public final void setEnableAdblock(boolean enableAdblock) {
        this.enableAdblock = enableAdblock;
    }

    public final void setEnableDownload(boolean enableDownload) {
        this.enableDownload = enableDownload;
    }

    public final void setEnableJavascript(boolean enableJavascript) {
        this.enableJavascript = enableJavascript;
    }

    public final void setEnableLM(boolean enableLM) {
        this.enableLM = enableLM;
    }

    public final void setEnableLoadCache(boolean enableLoadCache) {
        this.enableLoadCache = enableLoadCache;
    }

    public final void setEnableNoPic(boolean enableNoPic) {
        this.enableNoPic = enableNoPic;
    }

    public final void setEnablePcMode(boolean enablePcMode) {
        this.enablePcMode = enablePcMode;
    }

    public final void setEnableSSLSafeCheup(boolean enableSSLSafeCheup) {
        this.enableSSLSafeCheup = enableSSLSafeCheup;
    }

    public final void setEnableSaveFormData(boolean enableSaveFormData) {
        this.enableSaveFormData = enableSaveFormData;
    }

    public final void setEnableScript(boolean enableScript) {
        this.enableScript = enableScript;
    }

    public final void setEnableSwipeRefresh(boolean enableSwipeRefresh) {
        this.enableSwipeRefresh = enableSwipeRefresh;
    }

    public final void setEnableThirdAppOpen(boolean enableThirdAppOpen) {
        this.enableThirdAppOpen = enableThirdAppOpen;
    }

    public final void setEnableThirdCookie(boolean enableThirdCookie) {
        this.enableThirdCookie = enableThirdCookie;
    }

    public final void setEnableXF(boolean enableXF) {
        this.enableXF = enableXF;
    }

    public final void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /**
     * Stores the mode, then rewrites the flags: 0 reapplies the global defaults and 1 applies a
     * fixed private profile. Any other value only stores the number and leaves every flag as it
     * was.
     */
    public final void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
        if (loadMode == 0) {
            reloadDefaultSetup();
        } else if (loadMode == 1) {
            // Mode 1 turns invisible on and keeps JavaScript and third-party cookies on. It
            // switches off third-party app opening, the SSL check, no-picture, ad and malware
            // blocking, downloads, touch back, script and new-page jumps. Swipe refresh, PC mode,
            // enableXF and the user agent keep their previous values.
            this.enableJavascript = true;
            this.enableThirdAppOpen = false;
            this.enableThirdCookie = true;
            this.enableSSLSafeCheup = false;
            this.enableNoPic = false;
            this.invisible = true;
            this.enableAdblock = false;
            this.enableLM = false;
            this.enableDownload = false;
            this.enableThirdAppOpen = false;
            // -1 is MENU_STYLE_SYSTEM.
            this.longClickMenuStyle = -1;
            this.isTouchBack = false;
            this.enableScript = false;
            this.canJumpNewPage = false;
        }
    }

    public final void setLongClickMenuStyle(int longClickMenuStyle) {
        this.longClickMenuStyle = longClickMenuStyle;
    }

    public final void setTouchBack(boolean isTouchBack) {
        this.isTouchBack = isTouchBack;
    }

    /**
     * Null is accepted and stays until the next reset to mode 0 copies AppInfo.selectUserAgent.
     */
    public final void setUserAgent(@Nullable String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Overrides the pattern until the next reloadConfig call that finds a site row.
     */
    public final void setVideoEqReg(@NotNull String videoEqReg) {
        this.videoEqReg = videoEqReg;
    }

}

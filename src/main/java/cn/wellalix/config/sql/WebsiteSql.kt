package cn.wellalix.config.sql

import org.litepal.crud.LitePalSupport

/** Settings for one host that override the global ones (WebConfigItem.reloadConfig). */
class WebsiteSql : LitePalSupport() {
    var id: Long = 0
    var host = ""
    var ua = ""
    var disableAdblock = false
    var enableNoPicMode = false
    var disableScript = false
    var disableJavascript = false
    var disableOpenThirdApp = false
    var pcMode = false
    var banTouch = false
    var invisible = false
    var videoUrlReg = ""
}

package cn.wellalix.config.sql

import org.litepal.crud.LitePalSupport

/** A download task (WebUtils, DownloadUtils). headers is a JSON map; dir ends with "/". */
class DownloadSql : LitePalSupport() {
    var id: Long = 0
    var downloadUrl = ""
    var name = ""
    var dir = ""
    var headers = ""
    var state = 0
}

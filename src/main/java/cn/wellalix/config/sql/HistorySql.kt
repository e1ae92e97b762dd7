package cn.wellalix.config.sql

import org.litepal.crud.LitePalSupport

/** A history entry: type 2 is a web page (url), 8 a video whose sign is in value. */
class HistorySql : LitePalSupport() {
    var id: Long = 0
    var type = 0
    var url = ""
    var value = ""
}

package cn.wellalix.config.sql

import org.litepal.crud.LitePalSupport

/** A searched keyword, with the time of its last search and the engine it was first searched with. */
class SearchHistorySql : LitePalSupport() {
    var id: Long = 0
    var value = ""
    var time: Long = 0
    var searchEngineId = 0
}

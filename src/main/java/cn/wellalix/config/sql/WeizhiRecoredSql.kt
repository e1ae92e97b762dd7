package cn.wellalix.config.sql

import org.litepal.crud.LitePalSupport

/** A site's answer to the location-permission request; can is whether it was allowed. */
class WeizhiRecoredSql : LitePalSupport() {
    var id: Long = 0
    var name = ""
    var domain = ""
    var can = false
}

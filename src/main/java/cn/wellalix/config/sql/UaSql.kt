package cn.wellalix.config.sql

import org.litepal.crud.LitePalSupport

/** A user agent saved by the user; "#name" picks it (HttpClientHelper.getUserAgent). */
class UaSql : LitePalSupport() {
    var id: Long = 0
    var name = ""
    var value = ""
}

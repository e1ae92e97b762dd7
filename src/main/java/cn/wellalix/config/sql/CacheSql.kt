package cn.wellalix.config.sql

import org.litepal.crud.LitePalSupport

/**
 * The row of one cached file (CacheStore): sign is the URL's MD5, sort the store, time the write
 * time in ms and stime the lifetime in s (-1 never expires).
 */
class CacheSql : LitePalSupport() {
    var id: Long = 0
    @JvmField var sign = ""
    @JvmField var sort = ""
    @JvmField var time: Long = 0
    @JvmField var stime: Long = 0
}

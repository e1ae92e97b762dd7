package cn.wellalix.config.sql

import org.litepal.crud.LitePalSupport

/**
 * A video found on a page, known by its sign. bookmarkRecord and historyRecord are the ids of the
 * bookmark and history rows that point at it (0 for none).
 */
class VideoSql : LitePalSupport() {
    var id: Long = 0
    var sign = ""
    var bookmarkRecord: Long = 0
    var historyRecord: Long = 0
}

package cn.wellalix.config.sql

import org.litepal.crud.LitePalSupport

/**
 * A video found on a page, known by its sign. bookmarkRecord and historyRecord are the ids of the
 * bookmark and history rows that point at it (0 for none).
 */
class VideoSql : LitePalSupport() {
    var id: Long = 0
    var sign = ""
    /** The address of the video or of its page, and the catalog chosen on the video page. */
    var url = ""
    var curCatalogPosition = 0
    var bookmarkRecord: Long = 0
    var historyRecord: Long = 0
}

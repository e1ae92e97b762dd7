package cn.wellalix.config.sql

import org.litepal.crud.LitePalSupport

/**
 * A bookmark or a bookmark folder. type 2 is a web page, 8 a video (value holds the video's sign),
 * 15 a folder; catalog is the id of the folder that holds the row (0 for the root).
 */
class Bookmark : LitePalSupport() {
    var id: Long = 0
    var name = ""
    var url = ""
    var type = 0
    var catalog = 0
    var img = ""
    var value = ""
    var time: Long = 0
    var position = 0
}

package cn.wellalix.config.sql

import android.graphics.Color
import org.litepal.LitePal
import org.litepal.crud.LitePalSupport

/**
 * A home-page tile. It shows icon when set, otherwise iText on a card of colour iColor (0 is unset).
 * Tiles are listed by position.
 */
class HomeItemSql() : LitePalSupport() {
    var id: Long = 0
    var name = ""
    var url = ""
    var icon = ""
    var iText = ""
    var iColor = 0
    var position = 0

    constructor(name: String, url: String, icon: String) : this() {
        this.name = name
        this.url = url
        this.icon = icon
    }

    /** [color] is "#RRGGBB" or "#AARRGGBB". */
    constructor(name: String, url: String, iText: String, color: String) : this() {
        this.name = name
        this.url = url
        this.iText = iText
        this.iColor = Color.parseColor(color)
    }

    /** Puts a new tile after the stored ones; the edit dialog saves it. */
    fun add(): HomeItemSql {
        position = LitePal.count(HomeItemSql::class.java)
        return this
    }
}

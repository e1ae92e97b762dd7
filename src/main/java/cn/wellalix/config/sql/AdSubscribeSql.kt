package cn.wellalix.config.sql

import org.litepal.crud.LitePalSupport

/**
 * An ad-rule subscription. name is its text file, sign its folder of parsed rules, size the number
 * of rules (0 or less means they must be parsed again).
 */
class AdSubscribeSql : LitePalSupport() {
    var id = 0
    var name = ""
    var sign = ""
    var size = 0
    var stop = false
}

package cn.wellalix.config.item

/**
 * A user script (ScriptUtils). match holds its URL rules (none matches every page), require the
 * URLs of scripts run before code, runat when it runs (start, body or end), sign the MD5 of name and
 * path its file.
 */
class ScriptItem {
    var name = ""
    var version = ""
    var runat = ""
    var stop = false
    var match = mutableListOf<String>()
    var require = mutableListOf<String>()
    var resource = mutableMapOf<String, String>()
    var code = ""
    var sign = ""
    var path = ""
}

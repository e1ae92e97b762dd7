package cn.wellalix.utils.net

/** One address to fetch, with the mode it is fetched in (shown in the log). */
class NetItem {
    var mode = 0
    var url = ""
}

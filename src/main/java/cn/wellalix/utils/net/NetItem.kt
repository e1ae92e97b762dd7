package cn.wellalix.utils.net

/** One address to fetch and the way it is fetched (mode), as NetItemCallback logs them. */
class NetItem(var mode: Int = 0, var url: String = "")

/*
 * Classifies and reshapes link strings: it pulls a media address and its extension out of a link,
 * tests schemes and extensions for playability, checks URL and IPv4 shapes, and resolves relative
 * links against a host. Most steps cut text with StringUtil substring helpers and compare it
 * against fixed lists of schemes and extensions. parseMediaLink either reports the first match of
 * a caller's regex or hands links holding "=http" to parseMediaFromQuery, which recurses on the
 * embedded address; both call the listener at most once. isPlayableUrl chains getScheme,
 * getUrlExtension and isMediaExtension.
 */
package app.url.parse

import common.util.AppUtils2 as AppUtils
import java.net.URLDecoder
import java.util.regex.Pattern

/**
 * 链接/媒体解析器
 */
object LinkParser {

    /**
     * 解析媒体链接，回调解码后的地址与类型
     */
    fun parseMediaLink(link: String, regex: String?, listener: (String, String) -> Unit) {
        // With a regex, only the first case-insensitive match is decoded and reported, with an
        // empty type; no match means no callback at all.
        if (regex != null) {
            val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(link)
            if (matcher.find()) {
                listener(urlDecode(matcher.group()), "")
                return
            }
        } else {
            // The remainder after "=http" gets "http" put back and is parsed on its own; because
            // of the return, a link holding "=http" never reaches the extension scan, even when
            // that remainder is null.
            if (link.contains("=http")) {
                val m = StringUtil.textAfter(link, "=http")
                if (m != null) {
                    parseMediaFromQuery("http$m") { url, type ->
                        listener(url, type)
                    }
                }
                return
            }
            val list = arrayListOf("m3u8", "mp4", "avi", "wmv", "rmvb", "rm", "mkv", "f4v", "flv", "mp3", "flac")
            for (li in list) {
                // This check does not depend on li, so it always fires on the first pass and any
                // link starting with "rtmp" is reported as type "rtmp".
                if (link.startsWith("rtmp")) {
                    listener(urlDecode(link), "rtmp")
                    return
                }
                // The search starts at index 1, so a dot in the first position is never taken as
                // an extension; list order decides ties, so "rmvb" is tried before "rm".
                val index = link.indexOf(".$li", 1)
                if (index == -1) {
                    continue
                }
                val obj = if (link.length == (index + ".$li".length)) {
                    urlDecode(link)
                } else {
                    val split = link.substring(
                        index + ".$li".length,
                        index + ".$li".length + 1
                    )
                    when (split) {
                        "?" -> {
                            urlDecode(link)
                        }
                        "&", "#" -> {
                            val nm = link.substring(0, index + ".$li".length)
                            if (!nm.contains("?")) {
                                urlDecode(nm)
                            } else {
                                urlDecode(link)
                            }
                        }
                        else -> {
                            // Any other following character, as in "v.mp4x", ends the call without
                            // a callback and without trying later extensions.
                            return
                        }
                    }
                }
                listener(obj, li)
                return
            }
        }
    }

    /**
     * 检查是否为可播放的URL
     */
    fun isPlayableUrl(url: String?): Boolean {
        val scheme = getScheme(url)
        if (!AppUtils.isEmpty(scheme)){
            val ls = arrayOf("p2p", "tvbus", "p3p", "p7p", "p9p", "rtsp", "rtmp", "rtp", "rtcp", "mms", "hls")
            for (a in ls) if (a.lowercase() == scheme.lowercase()) return true
        }
        val noQuery = getUrlExtension(url) ?: return false
        return isMediaExtension(noQuery)
    }

    /**
     * 获取URL的后缀名（忽略查询参数）
     */
    @JvmStatic
    fun getUrlExtension(src: String?): String? {
        if(src == null){
            return null
        }
        // Only the text before the last "?" is used, so "a/v.mp4?x=1" yields "mp4".
        var path = if(src.contains("?")) StringUtil.textBeforeLast(src,"?")!! else src
        val ext = StringUtil.textAfterLast(path,".")
        if (AppUtils.isEmpty(ext)) return null
        if (ext!!.contains(".") || ext.contains("/")) return null
        return ext
    }

    /**
     * URL解码
     */
    fun urlDecode(url: String): String {
        try {
            // A "+" decodes to a space. A bad escape, such as a "%" without two hex digits, falls
            // back to the raw input.
            return URLDecoder.decode(url, "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return url
    }

    /**
     * 从URL中提取域名
     */
    fun extractDomain(url: String?): String {
        val es = "[^|\\.|/][0-9a-zA-Z-]+(\\.(com|cn|net|org))?\\.[a-zA-Z]{1,10}(/|$|\\^|:)"
        val s = StringUtil.firstMatch(url, es)
        if(AppUtils.isEmpty(s)) return ""
        val ss = s!!.replace("/", "").replace("^","").replace(":","")
        if (ss.length > 1) {
            // A result that starts with "*" and is longer than one character gives an empty
            // string.
            if (ss.substring(0, 1) == "^" || ss.substring(0, 1) == "*"){
                return ""
            }
        }
        return ss
    }

    /**
     * 获取URL的最后一段
     */
    fun getLastPathSegment(url: String): String? {
        var nw = if(url.contains("?")) StringUtil.textBefore(url,"?")!! else url
        return StringUtil.textAfterLast(nw,"/")
    }

    /**
     * 获取URL的协议
     */
    fun getScheme(url: String?): String {
    if (AppUtils.isEmpty(url)) {
        return ""
    }
    val obj = StringUtil.textBefore(url, ":")
    return if (obj == null
        || obj.contains("/")
        || obj.contains("?")
        || obj.contains("=")
        || obj.contains(".")
    ) "" else obj
}

    /**
     * 从查询字符串中解析媒体信息
     */
    fun parseMediaFromQuery(link: String, listener: (String, String) -> Unit) {
        // Nested "=http" links keep recursing, so the address after the last "=http" is the one
        // reported.
        if (link.contains("=http")) {
            val m = StringUtil.textAfter(link, "=http")
            if (m != null) {
                parseMediaFromQuery("http$m") { url, type ->
                    listener(url, type)
                }
            }
            return
        }
        // Same scan as in parseMediaLink, but this list leaves out mp3 and flac.
        val list = arrayListOf("m3u8", "mp4", "avi", "wmv", "rmvb", "rm", "mkv", "f4v", "flv")
        for (li in list) {
            if (link.startsWith("rtmp")) {
                listener(urlDecode(link), "rtmp")
                return
            }
            val index = link.indexOf(".$li", 1)
            if (index == -1) {
                continue
            }
            val obj = if (link.length == (index + ".$li".length)) {
                urlDecode(link)
            } else {
                val split = link.substring(
                    index + ".$li".length,
                    index + ".$li".length + 1
                )
                when (split) {
                    "?" -> {
                        urlDecode(link)
                    }
                    "&", "#" -> {
                        val nm = link.substring(0, index + ".$li".length)
                        if (!nm.contains("?")) {
                            urlDecode(nm)
                        } else {
                            urlDecode(link)
                        }
                    }
                    else -> {
                        return
                    }
                }
            }
            listener(obj, li)
            return
        }
    }

        /**
     * 检查是否为图片扩展名
     */
    fun isImageExtension(ext: String): Boolean{
        // The comparison ignores case, so "PNG" counts.
        val ss = arrayOf("png", "jpg", "gif", "ico", "jpeg")
        for (a in ss) {
            if (a.lowercase() == ext.lowercase()) return true
        }
        return false
    }

    /**
     * 检查是否为有效的URL
     */
    fun isValidUrl(urlString: String?): Boolean {
        if (urlString == null) {
            return false
        }
        // Trimming drops every character up to and including the space, control characters among
        // them.
        val url = urlString.trim { it <= ' ' }
        // Accepts an optional scheme, dotted labels, a top-level part of 1 to 5 letters, a port of
        // up to 6 digits and any path; "example.com:8080/a" passes.
        if (url.matches(Regex("^(\\w+://)?([-\\w]+\\.)+[a-zA-Z]{1,5}(:[0-9]{1,6})?(/.*)*$"))
        )
            return true
        // Any http, https, rtmp, rtsp or file link with "://" passes, whatever follows.
        if (url.matches(Regex("^((https?)|(rtmp)|(rtsp)|(file))://.*$"))
        ) {
            return true
        }
        var isIP = false
        if (url.matches(Regex("^(\\w+://)?([0-9]{1,3}\\.){3}[0-9]{1,3}(:[0-9]{1,4})?(/.*)*$"))
        ) {
            isIP = true

            val ip = StringUtil.firstMatch(
                url,
                "([0-9]{1,3}\\.){3}[0-9]{1,3}"
            )

            val arr_ip = ip!!.split("[.]".toRegex()).toTypedArray()
            for (ips in arr_ip)
            {
                if (ips.length > 1 && ips.startsWith("0")) {
                    isIP = false
                    break
                }
                if (StringUtil.toInt(ips) > 255) {
                    isIP = false
                    break
                }
            }
            return isIP
        }
        return isIP
    }

    /**
     * 检查是否为http(s)链接
     */
    fun isHttpUrl(url: String): Boolean = url.startsWith("http://", true) || url.startsWith("https://", true)

    /**
     * 检查是否为媒体文件扩展名
     */
    fun isMediaExtension(ext: String?): Boolean {
        if (AppUtils.isEmpty(ext)) return false
        val ss = arrayOf(
            "m3u8", "flac", "mp4", "3gp",
            "flv", "wmv", "av1", "avi", "wav",
            "mov", "ogg", "flac", "mky",
            "navi", "mpeg", "mpeg1", "mpeg2",
            "mpeg4", "mpg", "rm", "rmvb", "rmvp",
            "mkv", "f4v"
        )
        for (a in ss) {
            // Only the argument is lowercased; the list entries are already lowercase, so "MP4"
            // matches.
            if (a == ext!!.lowercase()) return true
        }
        return false
    }

    /**
     * 解析相对URL为绝对URL
     */
    fun resolveUrl(url1: String, host: String?): String {

        if(url1.startsWith("m:")){
            return url1
        }

        if(AppUtils.isEmpty(url1)){
            return url1
        }

        if(url1.startsWith("#"))
            return url1

        // Text with none of ".", "\", "/" or ":" is returned unchanged, so a bare "abc" stays as
        // it is.
        val ss = arrayOf(".", "\\", "/", ":")
        var starts = ss.any { url1.contains(it) }

        if(!starts) return url1

        var host: String? = host
        var nurl = url1

        if(host!=null && AppUtils.isEmpty(getScheme(host)))
            host = "http://${host}"

        var port = StringUtil.textBefore(url1,"://")
        if(AppUtils.isEmpty(port))
            port = StringUtil.textBefore(url1,":?")

        // When neither "://" nor ":?" has text before it, url1 is handled as relative.
        if(port.isNullOrEmpty()){
            if(url1.length>1 && url1.substring(0,2)=="//"){
                if(host==null)
                    nurl = "http:$url1"
                else {
                    val a = StringUtil.textBefore(host, "//")
                    nurl = a + url1
                }
            }else if (url1.substring(0,1)!="/"){
                if(host==null){
                    nurl = "http://" + url1
                }else{
                    var pos = host.lastIndexOf("/")
                    if(pos == host.length - 1){
                        nurl  = host + url1
                    }else{
                        if(pos<8){
                            nurl = host + "/" + url1
                        }else {
                            var dx = host.indexOf(".",pos) == -1
                            var ks = host.substring(pos+1,pos+2)
                            if(!dx || ks=="?"){
                                nurl = host.substring(0,pos) + "/" + url1
                            }else{
                                nurl = host + "/" + url1
                            }
                        }
                    }
                }
            }else if(host!=null){
                nurl =  StringUtil.textBeforeFrom(host,9,"/") + url1
            }
        }
        // The literal here is a backslash followed by a slash, so escaped "\/" sequences turn into
        // "/".
        return nurl.replace("\\/","/")
    }

}

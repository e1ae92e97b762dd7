/*
 * Runs blocking HTTP requests described by RequestData and reports them through
 * ResultCallback.onResult as a status code, text and optional headers. fetchWithTimeout uses
 * Jsoup, and postRequest uses the shared secondary OkHttp client. Both can write the response text
 * to the "net" CacheStore under the request URL. Both run on the calling thread and let network
 * exceptions escape instead of calling back. In postData, a single entry keyed "@" stands for a
 * raw request body rather than form fields. parseHeaders turns typed "key:value" lines into a map
 * usable as RequestData.headers.
 */
package app.net.request

import cn.wellalix.config.AppInfo
import app.nav.util.CacheStore
import app.url.parse.StringUtil
import common.util.AppUtils2 as Utils
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.checkOffsetAndCount
import java.io.File
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.HashMap

object HttpRequests {
    /**
     * 单请求
     */
    fun fetchWithTimeout(data: RequestData, timeout: Int, cacheTimeMinute: Int, callback: ResultCallback) {
        // The timeout is given in seconds, so 15 becomes 15000 ms. The reported text is Jsoup's
        // re-serialised HTML of the parsed page, not the raw bytes. On success the code is always
        // 200 and the headers are null.
        var connection = Jsoup.connect(data.url).timeout(timeout * 1000)
        connection.headers(data.headers)
        connection.ignoreContentType(true)
        val res: Element?
        if (data.postData != null) {
            // Only a map with exactly one entry, keyed "@" and holding a non-empty value, is sent
            // as a raw body. One entry under any other key, or an empty "@" value, is sent as a
            // form.
            if (data.postData!!.size == 1) {
                var str: String? = ""
                for (key in data.postData!!.keys) {
                    if (key == "@") {
                        str = data.postData!![key]
                        break
                    }
                }
                res = if (Utils.isEmpty(str)) {
                    connection.data(data.postData).post()
                } else {
                    connection.requestBody(str)
                    connection.post()
                }
            } else {
                res = connection.data(data.postData).post()
            }
        } else {
            res = connection.get()
        }
        if (res == null) throw NullPointerException()
        val string = res.html()
        // cacheTimeMinute becomes seconds for CacheStore, so 30 gives 1800. A value of 0 or less
        // skips caching.
        if (cacheTimeMinute > 0) {
            val cacheRoot = File(AppInfo.cachePath)
            if (!cacheRoot.exists()) {
                cacheRoot.mkdirs()
            }
            CacheStore("net").writeCache(data.url, cacheTimeMinute * 60L, string)
        }
        callback.onResult(200, string, null)
    }

    fun postRequest(data: RequestData, cacheTimeMinute: Int, callback: ResultCallback) {
        // getClient() without an argument returns the secondary client, which does not follow
        // redirects. A 3xx response therefore reaches the callback as a non-200 code. A null
        // postData leaves the builder's default GET method.
        val client = HttpClientHelper.getClient()
        val reqBuilder = Request.Builder()
        reqBuilder.url(data.url)
        if (data.postData != null) {
            var str: String? = null
            if (data.postData!!.size == 1) {
                str = data.postData!!["@"]
            }
            if (!str.isNullOrEmpty()) {
                // a single "@" entry is sent as the raw JSON body
                var contentType: MediaType? = "application/json;charset=utf-8".toMediaTypeOrNull()
                var charset: Charset = Charsets.UTF_8
                // The constant media type already names UTF-8, so resolved is UTF-8. The other
                // branch adds a UTF-8 charset to a type that lacks one.
                if (contentType != null) {
                    val resolved = contentType.charset()
                    if (resolved == null) {
                        contentType = "$contentType; charset=utf-8".toMediaTypeOrNull()
                    } else {
                        charset = resolved
                    }
                }
                val bytes = str.toByteArray(charset)
                val length = bytes.size
                checkOffsetAndCount(bytes.size.toLong(), 0L, length.toLong())
                reqBuilder.post(bytes.toRequestBody(contentType, 0, length))
            } else {
                val form = FormBody.Builder()
                // Values are percent-encoded in the sengEncode charset and added with addEncoded
                // so that FormBody does not encode them a second time; a space becomes "+".
                if (data.sengEncode.isNotEmpty()) {
                    for (item in data.postData!!) {
                        val value = URLEncoder.encode(item.value, data.sengEncode)
                        form.addEncoded(item.key, value)
                    }
                } else {
                    for (item in data.postData!!) {
                        form.add(item.key, item.value)
                    }
                }
                reqBuilder.post(form.build())
            }
        }
        // Header values are URL-encoded with the same sengEncode charset when it is set.
        if (data.sengEncode.isNotEmpty()) {
            for (i in data.headers) {
                reqBuilder.addHeader(i.key, URLEncoder.encode(i.value, data.sengEncode))
            }
        } else {
            for (i in data.headers) {
                reqBuilder.addHeader(i.key, i.value)
            }
        }

        val reqCall = client.newCall(reqBuilder.build())
        val res: Response
        res = reqCall.execute()
        // Only exactly 200 counts as success. Other codes pass the message and headers through, and
        // nothing is cached.
        if (res.code == 200) {
            val string =
                if (Utils.isEmpty(data.contentDecode)) {
                    res.body!!.string()
                } else {
                    String(res.body!!.bytes(), Charset.forName(data.contentDecode))
                }
            if (cacheTimeMinute > 0) {
                val cacheRoot = File(AppInfo.cachePath)
                if (!cacheRoot.exists()) {
                    cacheRoot.mkdirs()
                }
                CacheStore("net").writeCache(data.url, cacheTimeMinute * 60L, string)
            }
            callback.onResult(200, string, res.headers)
        } else {
            // The body is never read on this path, so it is closed here to release the connection.
            res.close()
            callback.onResult(res.code, res.message, res.headers)
        }
    }

    /**
     * Full-width colons are first turned into ASCII ones. StringUtil then splits each line into
     * key and value. Lines that yield no key, an empty key or no value are skipped, and a later
     * duplicate key overwrites an earlier one.
     */
    fun parseHeaders(str: String) : HashMap<String, String> {
        val result = HashMap<String, String>()
        val text = str.replace("：", ":")
        val lineSplit = text.split("\n")
        for (item in lineSplit) {
            val key = StringUtil.textBefore(item, ":")
            if (key != null) {
                val value = StringUtil.textAfter(item, ":")
                if (value != null && !Utils.isEmpty(key)) {
                    result[key] = value
                }
            }
        }
        return result
    }

    class RequestData{
        var url: String = ""
        /**
         * An empty sengEncode means no extra charset encoding, and an empty contentDecode means
         * the body's own charset.
         */
        var sengEncode = ""
        var contentDecode = ""
        /**
         * An empty map by default; postRequest and fetchWithTimeout send these entries as request
         * headers.
         */
        var headers: Map<String, String> = HashMap()
        /**
         * Null means a GET request; otherwise the entries are sent as form fields, or as a raw
         * body when the only key is "@".
         */
        var postData: Map<String, String>? = null
    }

}

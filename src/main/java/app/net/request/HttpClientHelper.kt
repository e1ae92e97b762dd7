package app.net.request

import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.UaSql
import core.util.common.helper.Utils
import org.litepal.LitePal
import u.a0
import u.f0
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * Both clients are created on first use and then reused for every later call.
 */
object HttpClientHelper {

    var primaryClient: a0? = null
    var secondaryClient: a0? = null

    fun getClient(primary: Boolean = false): a0 {
        return if (primary) {
            if (primaryClient == null) {
                val temp = a0.a()
                temp.a(20, TimeUnit.SECONDS)
                temp.c(20, TimeUnit.SECONDS)
                temp.i = true
                temp.b(u.h.b)
                primaryClient = a0(temp)
            }
            primaryClient
        } else {
            if (secondaryClient == null) {
                val temp = a0.a()
                temp.a(20, TimeUnit.SECONDS)
                temp.c(20, TimeUnit.SECONDS)
                // The secondary client differs from the primary only by h_3 = false and by passing
                // u.h.c instead of u.h.b.
                temp.h_3 = false
                temp.i = true
                temp.b(u.h.c)
                secondaryClient = a0(temp)
            }
            secondaryClient
        }!!
    }

    fun fetch(url: String, listener: (Int, String) -> Unit) {
        // Any URL not starting with "http" (which includes "https") is rejected with code -1, and
        // no request is built.
        if (url.startsWith("http").not()) {
            listener.invoke(-1, "无效链接 $url")
            return
        }
        try {
            val query = LinkedHashMap<String, String>()
            query["Accept"] = "text/html, application/xhtml+xml, application/xml; q=0.9, */*; q=0.8"
            query["User-Agent"] = AppInfo.webviewUa
            val requestCall = o.q.a.a.g.f(o.q.a.a.g.b(url, null, null, query, 0))
            val callback = StringCallback(listener)
            requestCall.a(callback)
            requestCall.c_3.a(o.q.a.a.a(o.q.a.a.b.a(), callback, requestCall.a.e))
        } catch (e: Exception) {
            // Errors thrown while building or enqueueing the request reach the same listener with
            // code -1.
            listener.invoke(-1, e.toString())
        }
    }

    /**
     * Null or empty falls back to the WebView agent. "#NAME" looks up a stored UaSql row by NAME,
     * then the built-in PC, IE or IP strings, then the WebView agent. Any other string is returned
     * as is, so "#PC" with no stored row gives the desktop Chrome string.
     */
    fun getUserAgent(ua: String?): String {
        return when {
            Utils.isNullOrEmpty(ua) -> {
                AppInfo.webviewUa
            }
            ua!!.startsWith("#") -> {
                val fa = LitePal.select("name", "value").where("name=?", ua.substring(1))
                fa.findFirst(UaSql::class.java)?.value
                    ?: when (ua.substring(1)) {
                    "PC" -> "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537."+
                        "36 (KHTML, like Gecko) Chrome/92.0.4515.107 Safari/537.36"
                    "IE" -> "Mozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; rv:11.0)"+
                        " like Gecko"
                    "IP" -> "Mozilla/5.0 (iPad; CPU OS 10_3_1 like Mac OS X) AppleWebK"+
                        "it/603.1.30 (KHTML, like Gecko) Version/10.0 Mobile/14E304 Sa"+
                        "fari/602.1"
                    else -> AppInfo.webviewUa
                }
            }
            else -> ua
        }
    }


    class StringCallback(private val listener: (Int, String) -> Unit): o.q.a.a.e.a<Any>() {

        override fun b(response: Any?, id: Int) {
            listener.invoke(0, response as String)
        }

        override fun a(call: u.f?, e: Exception?, id: Int) {
            // A null exception is reported as the text "null".
            listener.invoke(-1, e.toString())
        }

        @Throws(Exception::class)
        override fun c(response: f0?, id: Int): Any {
            // A null response or null g throws NullPointerException here.
            return response!!.g!!.j()
        }
    }

}

/*
 * Creates and reuses OkHttp clients, runs GET fetches through OkHttpUtils, and resolves user-agent
 * strings. getClient builds each of its two clients on first use with 20-second connect and read
 * timeouts, then returns the stored instance on later calls. fetch reports every outcome to a
 * listener as a code and text pair: 0 with the response body on success, or -1 with a message or
 * exception text. StringCallback turns the library's callback into that pair. getUserAgent maps an
 * empty value to the WebView agent, a value starting with "#" to a stored or built-in agent, and
 * any other value to itself.
 */
package app.net.request

import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.UaSql
import common.util.AppUtils2 as Utils
import org.litepal.LitePal
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import com.zhy.http.okhttp.request.GetRequest
import com.zhy.http.okhttp.request.RequestCall
import okhttp3.Authenticator
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Response
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

object HttpClientHelper {

    /**
     * Null until the first getClient(true) call builds it; after that the same client is returned
     * each time.
     */
    var primaryClient: OkHttpClient? = null
    var secondaryClient: OkHttpClient? = null

    /**
     * The primary client follows redirects and never answers authentication challenges; the
     * secondary client, the default, does not follow redirects. The trailing !! applies to
     * whichever field was just filled, so it does not throw.
     */
    fun getClient(primary: Boolean = false): OkHttpClient {
        return if (primary) {
            if (primaryClient == null) {
                val temp = OkHttpClient.Builder()
                temp.connectTimeout(20, TimeUnit.SECONDS)
                temp.readTimeout(20, TimeUnit.SECONDS)
                temp.followSslRedirects(true)
                // With Authenticator.NONE, a 401 response is returned to the caller as it is and
                // is not retried with credentials.
                temp.authenticator(Authenticator.NONE)
                primaryClient = temp.build()
            }
            primaryClient
        } else {
            if (secondaryClient == null) {
                val temp = OkHttpClient.Builder()
                temp.connectTimeout(20, TimeUnit.SECONDS)
                temp.readTimeout(20, TimeUnit.SECONDS)
                // The secondary client differs from the primary only by not following redirects
                // and by answering authentication challenges through java.net.
                temp.followRedirects(false)
                temp.followSslRedirects(true)
                temp.authenticator(Authenticator.JAVA_NET_AUTHENTICATOR)
                secondaryClient = temp.build()
            }
            secondaryClient
        }!!
    }

    /**
     * A URL that does not start with "http" gets -1 at once and no request is sent. Any exception
     * thrown while the call is being built or started is also passed to the listener as -1 with
     * the exception text.
     */
    fun fetch(url: String, listener: (Int, String) -> Unit) {
        if (url.startsWith("http").not()) {
            listener.invoke(-1, "无效链接 $url")
            return
        }
        try {
            // The map named query carries the Accept and User-Agent values, so the request looks
            // like a browser page load.
            val query = LinkedHashMap<String, String>()
            query["Accept"] = "text/html, application/xhtml+xml, application/xml; q=0.9, */*; q=0.8"
            query["User-Agent"] = AppInfo.webviewUserAgent
            val requestCall = RequestCall(GetRequest(url, null, null, query, 0))
            val callback = StringCallback(listener)
            // buildCall creates the underlying call that execute then runs, so it must come first.
            requestCall.buildCall(callback)
            OkHttpUtils.getInstance().execute(requestCall, callback)
        } catch (e: Exception) {
            listener.invoke(-1, e.toString())
        }
    }

    /**
     * For example, "#PC" with no stored UaSql row named "PC" gives the Windows Chrome string,
     * "#XYZ" with no row gives the WebView agent, and "Foo/1.0" comes back unchanged.
     */
    fun getUserAgent(ua: String?): String {
        return when {
            Utils.isEmpty(ua) -> {
                AppInfo.webviewUserAgent
            }
            ua!!.startsWith("#") -> {
                // A stored UaSql row whose name matches the text after "#" takes priority over the
                // built-in names below.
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
                    else -> AppInfo.webviewUserAgent
                }
            }
            else -> ua
        }
    }


    /**
     * parseNetworkResponse reads the body as text. onResponse then passes that text on with code
     * 0, and onError passes the exception text with code -1.
     */
    class StringCallback(private val listener: (Int, String) -> Unit): Callback<Any>() {

        override fun onResponse(response: Any?, id: Int) {
            // The cast holds because parseNetworkResponse always returns the body String.
            listener.invoke(0, response as String)
        }

        override fun onError(call: Call?, e: Exception?, id: Int) {
            listener.invoke(-1, e.toString())
        }

        @Throws(Exception::class)
        override fun parseNetworkResponse(response: Response?, id: Int): Any {
            // A null response or body throws NullPointerException here.
            return response!!.body!!.string()
        }
    }

}

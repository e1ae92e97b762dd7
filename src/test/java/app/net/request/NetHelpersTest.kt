/*
 * Checks three network helpers. parseHeaders turns header text into a map. getUserAgent resolves
 * "#"-prefixed names. A local HttpServer echoes request bodies, so POST data can be compared
 * exactly as sent.
 */
package app.net.request

import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.UaSql
import com.sun.net.httpserver.HttpServer
import okhttp3.Headers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/** The network helpers (J39): header text, user-agent names and a raw POST body. */
@RunWith(RobolectricTestRunner::class)
class NetHelpersTest {

    @Test
    fun headerTextBecomesAMap() {
        // A full-width colon works like ":". Lines with no colon or an empty name are dropped. A
        // repeated name keeps its last value, so Cookie ends as b=2.
        val headers = HttpRequests.parseHeaders("Referer:https://a.example/x\nCookie：a=1\nno colon\n:v\nCookie:b=2")
        assertEquals(mapOf("Referer" to "https://a.example/x", "Cookie" to "b=2"), headers)
    }

    @Test
    fun userAgentNames() {
        AppInfo.webviewUserAgent = "WebViewUA"
        UaSql().apply { name = "Mine"; value = "MyAgent/1" }.save()
        // A "#" name looks up a saved UA row first and then a built-in such as #PC. An empty or
        // unknown name falls back to the web view's agent, and text without "#" is used as given.
        assertEquals("MyAgent/1", HttpClientHelper.getUserAgent("#Mine"))
        assertTrue(HttpClientHelper.getUserAgent("#PC").contains("Windows NT 10.0"))
        assertEquals("WebViewUA", HttpClientHelper.getUserAgent(""))
        assertEquals("WebViewUA", HttpClientHelper.getUserAgent("#Unknown"))
        assertEquals("Agent/2", HttpClientHelper.getUserAgent("Agent/2"))
    }

    @Test
    fun postBodiesAreSentAsGiven() {
        // Port 0 lets the system pick a free port, and the handler echoes the request body back as
        // the response.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/echo") { ex ->
                val body = ex.requestBody.readBytes()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        val data = HttpRequests.RequestData().apply {
            url = "http://127.0.0.1:${server.address.port}/echo"
            // The key "@" sends its value as the raw body instead of as a form field.
            postData = mapOf("@" to "{\"q\":\"raw\"}")
        }
        var got = ""
        HttpRequests.fetchWithTimeout(data, 5, 0, object : ResultCallback() {
            override fun onResult(code: Int, body: String, headers: Headers?) { got = body }
        })
        assertTrue(got, got.contains("{\"q\":\"raw\"}"))
        // Form values are sent as typed: a plus sign and a percent sequence are encoded, not taken as escapes.
        data.postData = mapOf("q" to "a+b%20c")
        HttpRequests.postRequest(data, 0, object : ResultCallback() {
            override fun onResult(code: Int, body: String, headers: Headers?) { got = body }
        })
        server.stop(0)
        // "+" becomes %2B and "%" becomes %25, so "a+b%20c" arrives as a%2Bb%2520c.
        assertEquals("q=a%2Bb%2520c", got)
    }
}

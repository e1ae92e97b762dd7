package app.net.request

import cn.wellalix.config.AppInfo
import cn.wellalix.config.sql.UaSql
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The network helpers' plain rules (J39): header text and user-agent names. */
@RunWith(RobolectricTestRunner::class)
class NetHelpersTest {

    @Test
    fun headerTextBecomesAMap() {
        val headers = HttpRequests.parseHeaders("Referer:https://a.example/x\nCookie：a=1\nno colon\n:v\nCookie:b=2")
        assertEquals(mapOf("Referer" to "https://a.example/x", "Cookie" to "b=2"), headers)
    }

    @Test
    fun userAgentNames() {
        AppInfo.webviewUserAgent = "WebViewUA"
        UaSql().apply { name = "Mine"; value = "MyAgent/1" }.save()
        assertEquals("MyAgent/1", HttpClientHelper.getUserAgent("#Mine"))
        assertTrue(HttpClientHelper.getUserAgent("#PC").contains("Windows NT 10.0"))
        assertEquals("WebViewUA", HttpClientHelper.getUserAgent(""))
        assertEquals("WebViewUA", HttpClientHelper.getUserAgent("#Unknown"))
        assertEquals("Agent/2", HttpClientHelper.getUserAgent("Agent/2"))
    }
}

/*
 * Tests the resource log and reader mode against pages served by a local HTTP server. The server
 * is made when the test instance is, listens on a free port, and is stopped after each test. The
 * page is opened at the served address, but the web view loads nothing, so tests call its client
 * and JavaScript bridges by hand and fetch the served html themselves. Both tools are first tried
 * with no web page open, where they must show the not-supported toast.
 */
package cn.wellalix.page.web

import cn.wellalix.webRequest
import cn.wellalix.tapMenu
import cn.wellalix.find
import cn.wellalix.idle
import cn.wellalix.startBrowser
import cn.wellalix.waitFor
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import cn.nr19.u.view.list.i.IListView
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.AppInfo
import cn.wellalix.page.local.LocalPage
import cn.wellalix.page.local.LogcatLpage
import cn.wellalix.page.reader.ReaderPage
import cn.wellalix.utils.Manager
import cn.wellalix.utils.ad.AdManager
import com.sun.net.httpserver.HttpServer
import ibuger.jizz.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.net.URL

/** A web page's resource log m:logcat (J19) and reader mode (J21), the page served from localhost. */
@RunWith(RobolectricTestRunner::class)
class WebPageToolsTest {

    /**
     * The nav block is outside the article, so reader mode must keep only the article's
     * paragraphs, entities still escaped.
     */
    private val html = "<html><body><div id=\"nav\"><p>Menu</p></div>" +
        "<article><p>First paragraph.</p><p>Second &lt;one&gt;.</p></article></body></html>"

    /**
     * Port 0 lets the system choose a free port; every path returns 200. Html files get the page
     * and text/html, .mp4 gets video/mp4, .avi is sent with no content type, and all else gets
     * text/html with body x.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val path = ex.requestURI.path
            val body = (if (path.endsWith(".html")) html else "x").toByteArray()
            if (!path.endsWith(".avi")) ex.responseHeaders.add("Content-Type", if (path.endsWith(".mp4")) "video/mp4" else "text/html")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }
    /**
     * Built from the port the server was actually given.
     */
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    /** Opens the served page; the web view (which loads nothing here) is handed to the test as the engine. */
    private fun open(activity: BrowserActivity): MWebKt {
        Manager.open("$base/a.html")
        idle()
        return (activity.getCurrentPage() as WebPage).mWeb as MWebKt
    }

    @Test
    fun resourceLogListsThePageResourcesAndFiltersThem() {
        AppInfo.enableAdblock = true
        // A custom rule blocking /ad.gif is written where the ad manager reads rule files, and its
        // loaded files are cleared so the new one is read at startup.
        File(RuntimeEnvironment.getApplication().filesDir, "adblock").apply { mkdirs() }.resolve("custom.txt").writeText("/ad.gif\n")
        AdManager.files.clear()
        val activity = startBrowser()
        // Waits until the ad manager has loaded its first rule file, before any request is checked
        // against it.
        waitFor("the rules") { AdManager.findFile(0) != null }
        tapMenu(activity, R.string.loadLogcat)
        // With no web page current, the log menu entry only shows the not-supported toast.
        assertEquals(activity.getString(R.string.pageNotSupported), ShadowToast.getTextOfLatestToast())
        val web = open(activity)
        val client = shadowOf(web as WebView).webViewClient
        client.onPageStarted(web, "$base/a.html", null)
        // Six requests, one per kind, are reported through the client as the engine would send
        // them.
        listOf("logo.png", "app.js?v=1", "clip.mp4", "style.css", "ad.gif", "old.avi").forEach { client.shouldInterceptRequest(web, webRequest("$base/$it")) }
        // Entries are added asynchronously once the served types are known, so the count is
        // polled.
        waitFor("the resources") { web.webData.resList.size == 6 } // old.avi is served with no type
        // Only clip.mp4 is marked as video, by its video/mp4 type; old.avi, served with no type,
        // is not.
        assertEquals(listOf("$base/clip.mp4"), web.webData.resList.filter { it.isVideo }.map { it.url }) // by the served type

        tapMenu(activity, R.string.loadLogcat)
        val log = (activity.getCurrentPage() as LocalPage).pageView as LogcatLpage
        val list = log.findViewById<IListView>(R.id.listView)
        assertEquals(6, list.list.size)

        val search = log.findViewById<EditText>(R.id.editRetrieval)
        search.setText("app")
        assertEquals(listOf("$base/app.js?v=1"), list.list.map { it.url })

        val types = mutableListOf<Set<String>>()
        // Positions 1 to 5 of the type popup are picked in turn, and the file names each one
        // leaves in the list are recorded.
        for (type in 1..5) {
            log.findViewById<View>(R.id.buttonType).performClick()
            idle()
            val popup = find<IListView>(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
            popup.nAdapter!!.onItemClickListener!!.onItemClick(null, null, type)
            idle()
            types.add(list.list.map { it.url!!.substringAfterLast('/') }.toSet())
        }
        // media, picture, script, blocked, other
        assertEquals(listOf(setOf("clip.mp4", "old.avi"), setOf("logo.png", "ad.gif"), setOf("app.js?v=1"), setOf("ad.gif"), setOf("style.css")), types)
        // A type picked during a search reloads the log; ending the search shows that type's entries alone.
        search.setText("")
        // The search was still app when type 5 was picked last; clearing it leaves only style.css,
        // the one entry of that type.
        assertEquals(listOf("$base/style.css"), list.list.map { it.url })
    }

    @Test
    fun readerModeShowsThePageText() {
        val activity = startBrowser()
        // With no web page current, the reader entry shows the not-supported toast instead of
        // opening.
        tapMenu(activity, R.string.阅读模式)
        assertEquals(activity.getString(R.string.pageNotSupported), ShadowToast.getTextOfLatestToast())

        val source = open(activity)
        tapMenu(activity, R.string.阅读模式)
        val reader = activity.getCurrentPage() as ReaderPage
        val shadow = shadowOf(reader.web as WebView)
        // The reader template is loaded with the source page's address as base URL.
        assertEquals("$base/a.html", shadow.lastLoadDataWithBaseURL.baseUrl)
        assertTrue(shadow.lastLoadDataWithBaseURL.data.contains("function upContent()"))

        // The reader's engine finishes its template; the source page's engine answers with the served page.
        shadow.webChromeClient.onProgressChanged(reader.web, 100)
        // The source's engine must have been given a script that answers through htmlCallback.
        waitFor("the html asked for") { shadowOf(source as WebView).lastEvaluatedJavascript?.contains("htmlCallback") == true }
        val bridge = shadowOf(source as WebView).getJavascriptInterface("mbrowser") as WebMxBridge
        // The served page is fetched directly and handed to the source page's mbrowser bridge, as
        // its script would.
        bridge.htmlCallback(URL("$base/a.html").readText())
        // Once the text is extracted the reader runs upContent(), and its reader bridge hands the
        // script the article paragraphs.
        waitFor("the text") { shadow.lastEvaluatedJavascript == "upContent()" }
        assertEquals("<p>First paragraph.</p><p>Second &lt;one&gt;.</p>",
            (shadow.getJavascriptInterface("reader") as ReaderPage.JsBridge).getContent())
    }
}

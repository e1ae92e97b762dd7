/*
 * Tests user scripts from install to injection. RecordingWebView, switched on only for the second
 * test through @Config, keeps every script passed to evaluateJavascript. The first test installs a
 * script with ExtendUtils.checkExtend, the second installs one from a file opened by intent and
 * runs the page hooks by hand, and the third adds scripts on the script page. In the second test
 * the script with its @require body must appear only on pages that match, and still appear after
 * the server stops.
 */
package cn.wellalix.utils

import cn.wellalix.webRequest
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import cn.wellalix.idle
import cn.wellalix.page.web.MWebKt
import cn.wellalix.page.web.WebPage
import cn.wellalix.startBrowser
import cn.wellalix.waitFor
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.ViewIds
import cn.wellalix.config.AppInfo
import cn.wellalix.dialog.DiaVueFragment
import cn.wellalix.frame.vue.VueListPage
import org.robolectric.shadows.ShadowDialog

/** Keeps every script a web view is given (Robolectric's own shadow keeps only the last). */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    /**
     * A CopyOnWriteArrayList, so waitFor can iterate it while appends are still arriving without a
     * ConcurrentModificationException.
     */
    val evaluated = CopyOnWriteArrayList<String>()

    @Implementation
    public override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        // Records the script before delegating, so the shadow's own handling of the last script
        // still happens.
        evaluated += script
        super.evaluateJavascript(script, callback)
    }
}

/** User scripts (J25) installed as an extension code from the search box or an extension file (J26), run on the pages they match. */
@RunWith(RobolectricTestRunner::class)
class ScriptUtilsTest {

    @Test
    fun extensionCodeFromTheSearchBoxInstallsTheUserScript() {
        val activity = startBrowser()
        val code = "// ==UserScript==\n// @name Greeter\n// @match https://*.example.com/*\n// @run-at document-end\n// ==/UserScript==\ndocument.title='hi';"
        var type: Any? = null
        // Only the second callback matters here: it receives the kind the code is recognised as,
        // and this test expects 1.
        ExtendUtils.checkExtend(code, { _, _ -> }, { type = it })
        assertEquals(1, type)
        // Installation finishes asynchronously, so the list is polled until the script shows up.
        waitFor("the script") { ScriptUtils.scripts.any { it.name == "Greeter" } }
        val script = ScriptUtils.scripts.first { it.name == "Greeter" }
        assertEquals(listOf("https://*.example.com/*"), script.match)
        assertEquals("document-end", script.runat)
    }

    @Test
    @Config(shadows = [RecordingWebView::class])
    fun scriptFromAnExtensionFileRunsOnMatchingPagesAfterItsRequire() {
        val lib = "var greeterLib = '" + "x".repeat(120) + "';"
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // A length of 0 makes HttpServer use chunked encoding, so no Content-Length is sent.
            createContext("/lib.js") { ex -> ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write(lib.toByteArray()) } }
            start()
        }
        val base = "http://127.0.0.1:${server.address.port}"
        // The script file is handed to the browser as an ACTION_VIEW intent at start, which is
        // what installs it.
        val file = File(RuntimeEnvironment.getApplication().filesDir, "greeter.mqz")
        file.writeText("// ==UserScript==\n// @name Greeter\n// @match $base/news/*\n// @require $base/lib.js\n" +
            "// @run-at document-start\n// ==/UserScript==\ndocument.title='greeted';")
        val activity = startBrowser(Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
        waitFor("the script") { ScriptUtils.scripts.any { it.name == "Greeter" } }

        fun open(url: String): MWebKt { Manager.open(url); idle(); return (activity.getCurrentPage() as WebPage).mWeb as MWebKt }
        /** Runs the engine's start and finish hooks for url; the scripts the view was given. */
        fun load(web: MWebKt, url: String): List<String> {
            // The list is cleared so that it holds only this load's scripts. The same list keeps
            // filling after the call returns, which is why callers still wait on it.
            val evaluated = Shadow.extract<RecordingWebView>(web).evaluated.apply { clear() }
            shadowOf(web as WebView).webViewClient.onPageStarted(web, url, null)
            shadowOf(web as WebView).webViewClient.onPageFinished(web, url)
            // Two "m_iframe()" evaluations are the test's sign that the start and finish hooks
            // have each run their scripts.
            waitFor("the page scripts") { evaluated.count { it == "m_iframe()" } == 2 }
            return evaluated
        }
        // The text expected in one evaluation: the @require body, a blank line, then the script
        // body.
        val injected = "$lib\n\ndocument.title='greeted';"
        val web = open("$base/other")
        assertFalse(load(web, "$base/other").any { it.contains("greeted") })

        // The page's state script reports in, then the page sends itself on, with no gesture, to a matching page.
        web.webData.mWebMx!!.readyState("complete")
        // The request is marked as main frame and as a redirect, which stands for a page moving on
        // with no user gesture.
        val redirect = webRequest("$base/news/a", mainFrame = true, redirect = true)
        // false means the web view follows the redirect itself rather than the app taking it over.
        assertFalse(shadowOf(web as WebView).webViewClient.shouldOverrideUrlLoading(web, redirect))
        val redirected = load(web, "$base/news/a")
        waitFor("the script with its @require") { redirected.contains(injected) }

        server.stop(0)
        // The server is already stopped, so the @require body can only come from what the earlier
        // load stored.
        val cached = load(open("$base/news/b"), "$base/news/b")
        waitFor("the script with its cached @require") { cached.contains(injected) }
    }

    @Test
    fun scriptAddedOrReplacedOnTheScriptPageIsListedOnce() {
        val activity = startBrowser()
        // A header with only @name is written straight into the script folder, and reloadScripts
        // reads it in.
        File(AppInfo.scriptPath, "s.js").writeText("// ==UserScript==\n// @name S\n// ==/UserScript==\n")
        ScriptUtils.reloadScripts()
        Manager.open(":setup/jb")
        idle()
        // single() fails unless exactly one DiaVueFragment is open.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<DiaVueFragment>().single().pageView as VueListPage
        // Opens the add dialog, types the name into td0 and confirms. The sleep gives the reload
        // threads time to finish before idle() runs the main looper.
        fun add(name: String) {
            page.btnAdd!!.performClick()
            ShadowDialog.getLatestDialog().apply { findViewById<EditText>(ViewIds.td0).setText(name) }
                .findViewById<TextView>(ViewIds.enter).performClick()
            Thread.sleep(300) // the reloads' threads
            idle()
        }
        add("New")
        // In descending order "S" comes before "New" because 'S' sorts after 'N'.
        assertEquals(listOf("S", "New"), page.rows.map { it.name }.sortedDescending())
        add("New")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Thread.sleep(300)
        idle()
        assertEquals(listOf("New", "S"), ScriptUtils.scripts.map { it.name }.sorted())
        assertEquals(2, page.rows.size)
    }
}

/*
 * Covers the web page under both engines: settings and load hooks, links and new windows, the
 * long-press and selection menus, find in page, the element inspector and full screen.
 * Robolectric's web views load nothing, so tests call the shadow web view's client, chrome client
 * and JavaScript bridge themselves, as the engine would. open starts a browser and returns the
 * current WebPage; openOn picks the system or X5 engine. longPressPick fakes the node under the
 * finger, raises the page's long-press menu and taps an entry by its label. Results are read back
 * from settings, evaluated scripts, the clipboard, the current page and the activity's window
 * list.
 */
package cn.wellalix.page.web

import cn.wellalix.webRequest
import cn.wellalix.find
import cn.wellalix.tapMenu
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import cn.wellalix.config.AppInfo
import org.robolectric.shadows.ShadowDialog
import cn.wellalix.idle
import cn.wellalix.openOn
import cn.wellalix.startBrowser
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.App
import cn.wellalix.config.sql.WebsiteSql
import cn.wellalix.utils.Manager
import app.tips.TipsView
import app.ui.ViewIds
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** The web page (J13), its links and windows (J14), long-press menu (J15), selection menu (J16), find in page (J17), inspector (J18), full screen (J33). */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {

    /**
     * Returns the activity with the page that Manager.open made current; the cast fails if that
     * page is not a WebPage.
     */
    private fun open(url: String): Pair<BrowserActivity, WebPage> {
        val activity = startBrowser()
        Manager.open(url)
        idle()
        return activity to activity.getCurrentPage() as WebPage
    }

    /** Long-presses the page on a node of the given kind and picks the menu entry named. */
    private fun longPressPick(web: MWebKt, type: Int, entry: String) {
        // The shadow web view answers getHitTestResult with this fake node, which sets what kind
        // of menu the long press builds.
        shadowOf(web as WebView).setHitTestResult(ShadowWebView.createHitTestResult(type, "https://example.com/x"))
        web.nLckUrl = "https://example.com/x" // what the engine reports to requestFocusNodeHref
        // The listener must consume the long press, which it does by showing the menu as a popup
        // window.
        assertTrue(web.getLongClickListener()!!.onLongClick(web))
        idle()
        // The newest popup window's content is the menu's RecyclerView.
        val list = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        // The list is measured and laid out by hand at 1000 by 2000 pixels so its view holders
        // exist and can be looked up by position.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val names = (0 until list.adapter!!.itemCount).map {
            (list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(R.id.name)).text.toString()
        }
        // If the entry is not in the menu, indexOf gives -1, no view holder is found and the test
        // fails here.
        list.findViewHolderForAdapterPosition(names.indexOf(entry))!!.itemView.performClick()
        idle()
    }

    @Test
    fun pageAppliesSiteSettingsAndRunsTheLoadHooks() {
        // The site row is saved before the page opens; its ua of #IE must end up as a user agent
        // containing Trident, with JavaScript off and images blocked.
        WebsiteSql().apply { host = "example.com"; ua = "#IE"; disableJavascript = true; enableNoPicMode = true }.save()
        val (_, page) = open("https://example.com/a")
        val web = page.mWeb as MWebKt
        assertTrue(web.settings.userAgentString.contains("Trident"))
        assertFalse(web.settings.javaScriptEnabled)
        assertTrue(web.settings.blockNetworkImage)

        val client = shadowOf(web as WebView).webViewClient
        // Starting a load must stamp startLoadTime, and a progress of 60 must reach the page as
        // PAGE_PROGRESS 60.
        client.onPageStarted(web, "https://example.com/a", null)
        assertTrue(web.webData.startLoadTime > 0)
        shadowOf(web as WebView).webChromeClient.onProgressChanged(web, 60)
        assertEquals(60, page.PAGE_PROGRESS)
        // An intercepted request is logged in resList; after the finish hook and a 300 ms wait
        // exactly that one resource is kept.
        client.shouldInterceptRequest(web, webRequest("https://example.com/logo.png", mainFrame = true, gesture = true))
        client.onPageFinished(web, "https://example.com/a")
        Thread.sleep(300); idle()
        assertEquals(1, web.webData.resList.size)
        // No title is reported in this test, and the page name is checked to equal the address.
        assertEquals("https://example.com/a", page.PAGE_NAME)
    }

    @Test
    fun settingsChangedOnAnOpenPageReachItWhenItReloads() {
        val (activity, page) = open("https://example.com/a")
        val web = page.mWeb as MWebKt
        // Kept so turning desktop mode off can be checked against the exact mobile user agent.
        val mobile = web.settings.userAgentString
        tapMenu(activity, R.string.无图模式)
        assertTrue(web.settings.blockNetworkImage)
        // The desktop mode menu entry toggles: the first tap adds a Windows user agent, the second
        // restores the saved one.
        tapMenu(activity, R.string.电脑模式)
        assertTrue(web.settings.userAgentString.contains("Windows"))
        tapMenu(activity, R.string.电脑模式)
        assertEquals(mobile, web.settings.userAgentString)

        // Opens the site settings dialog for example.com through its dia: address, sets the named
        // switches found in its scroll view by their label text, and confirms with the positive
        // button.
        fun siteSwitches(vararg checked: Pair<String, Boolean>) {
            Manager.open("dia:setup/web?host=example.com")
            idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val box = find<ScrollView>(dialog.window!!.decorView)!!.getChildAt(0) as ViewGroup
            val switches = (0 until box.childCount).map { box.getChildAt(it) }.filterIsInstance<Switch>()
            checked.forEach { (name, on) -> switches.first { it.text == name }.isChecked = on }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
        }
        // Turning both switches on must reach the already open page: JavaScript off in its
        // settings and enableScript false in its config.
        siteSwitches("停用 JavaScript" to true, "停用脚本" to true)
        assertFalse(web.settings.javaScriptEnabled)
        assertFalse(web.config.enableScript)
        siteSwitches("停用脚本" to false) // turned off again, it reaches the page too
        assertTrue(web.config.enableScript)
        // Opens a page on the X5 engine; desktop mode toggled from the menu must switch its user
        // agent on and off too.
        val x5 = openOn(activity, true, "https://example.com/x") // the X5 page too
        tapMenu(activity, R.string.电脑模式)
        assertTrue(x5.settings.userAgentString.contains("Windows"))
        tapMenu(activity, R.string.电脑模式)
        assertFalse(x5.settings.userAgentString.contains("Windows"))
        // The earlier no-picture menu tap left this shared flag on, so it is reset for later
        // tests.
        AppInfo.noPicMode = false
    }

    @Test
    fun tappedLinksOpenAsPagesAndOtherSchemesGoToOtherApps() {
        val (activity, page) = open("https://example.com/a")
        val web = page.mWeb as MWebKt
        val client = shadowOf(web as WebView).webViewClient
        // Returning true means the page handles the tapped link itself, opening it as the new
        // current page instead of letting the web view follow it.
        assertTrue(client.shouldOverrideUrlLoading(web, webRequest("https://example.org/b", mainFrame = true, gesture = true)))
        idle()
        assertEquals("https://example.org/b", activity.getCurrentPage()!!.PAGE_URL)

        val second = activity.getCurrentPage() as WebPage
        val web2 = second.mWeb as MWebKt
        // A non-web scheme is intercepted as well, but no activity is started until the user
        // confirms in the tips view.
        assertTrue(shadowOf(web2 as WebView).webViewClient.shouldOverrideUrlLoading(web2, webRequest("weixin://dl/scan", mainFrame = true, gesture = true)))
        idle()
        assertNull(shadowOf(activity).nextStartedActivity) // asked first, over the page
        // Pressing the open button starts an activity for the scheme's URI and removes the tips
        // view from the page.
        second.mRoot.findViewById<TipsView>(ViewIds.openappTipsView).findViewById<View>(R.id.buttonOpen).performClick()
        idle()
        assertEquals("weixin://dl/scan", shadowOf(activity).nextStartedActivity.dataString)
        assertNull(second.mRoot.findViewById(ViewIds.openappTipsView))
    }

    @Test
    fun windowsThePageAsksForOpenAsPagesOnBothEngines() {
        val activity = startBrowser()
        // The same steps run on the system engine and then on X5; each pass uses its own address
        // so the final check tells them apart.
        for (x5 in listOf(false, true)) {
            val web = openOn(activity, x5, "https://example.com/a")
            val transport = web.WebViewTransport()
            // The transport rides in a message for the main looper, as the engine sends it;
            // onCreateWindow must accept it and fill in a new web view.
            assertTrue(shadowOf(web).webChromeClient.onCreateWindow(web, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport)))
            idle()
            val popup = transport.webView // the engine loads the new window's address in it
            // The address the engine loads in the new window ends up as the current page's
            // address.
            shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, webRequest("https://example.org/$x5", mainFrame = true))
            idle()
            assertEquals("https://example.org/$x5", activity.getCurrentPage()!!.PAGE_URL)
        }
    }

    @Test
    fun pageFullScreenLastsUntilBackOrThePageLeavesItOnBothEngines() {
        val activity = startBrowser()
        for (x5 in listOf(false, true)) {
            // Each pass opens a fresh page on one engine and keeps its chrome client to raise and
            // end the page's full screen.
            val chrome = shadowOf(openOn(activity, x5, "https://example.com/a")).webChromeClient
            val video = View(activity)
            var hidden = 0
            // The callback counts how often the page is told its full screen ended.
            chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden++ })
            assertEquals(activity.window.decorView, video.parent)
            // Back must be consumed by leaving full screen: the view is detached and the callback
            // runs once.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
            assertNull(video.parent)
            assertEquals(1, hidden) // the page is told
            chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden++ })
            // The second full screen is ended by the page itself, and the view must be detached
            // again.
            chrome.onHideCustomView()
            assertNull(video.parent)
        }
    }

    @Test
    fun selectionMenuOffersCopySearchTranslateAndCopiesTheSelection() {
        val (activity, page) = open("https://example.com/a")
        val web = page.mWeb as MWebKt
        // The callback does nothing; the menu shown is built by the page's web view itself, with
        // copy, search and a third entry in that order.
        val mode = web.startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = true
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = true
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
            override fun onDestroyActionMode(mode: ActionMode) {}
        })!!
        val titles = (0 until mode.menu.size()).map { mode.menu.getItem(it).title.toString() }
        assertEquals(listOf(activity.getString(R.string.copy), activity.getString(R.string.search), "翻译"), titles)
        // Identifier 0 is the first entry, copy; it evaluates a script carrying type 1 that asks
        // the page for its selection.
        assertTrue(mode.menu.performIdentifierAction(0, 0)) // the first entry, copy
        assertTrue(shadowOf(web as WebView).lastEvaluatedJavascript.contains("var type = 1;"))
        // The page answers the script the entry runs with the selected text.
        web.webData.mWebMx!!.longTextCallBack(1, "kotlin")
        idle()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("kotlin", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Type 3 is search; the text, with # and & that would break an address unless encoded,
        // comes back whole from the new page's word query parameter.
        web.webData.mWebMx!!.longTextCallBack(3, "C# & Kotlin") // search
        idle()
        assertEquals("C# & Kotlin", android.net.Uri.parse(activity.getCurrentPage()!!.PAGE_URL).getQueryParameter("word"))
    }

    @Test
    fun longPressMenuCopiesTheLinkAndOpensBackgroundWindows() {
        val (activity, page) = open("https://example.com/a")
        val web = page.mWeb as MWebKt
        // An anchor node with an image sets the menu; the copy link entry must put the node's
        // address on the clipboard.
        longPressPick(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, App.getString(R.string.复制链接))
        val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://example.com/x", cm.primaryClip!!.getItemAt(0).text.toString())

        // Window count before the background open, which must add exactly one window while the
        // current page stays the same.
        val windows = activity.frame!!.windows.size
        longPressPick(web, WebView.HitTestResult.SRC_ANCHOR_TYPE, App.getString(R.string.后台打开))
        assertEquals(windows + 1, activity.frame!!.windows.size)
        assertEquals(page, activity.getCurrentPage())
    }

    @Test
    fun findInPageAndInspectorOpenFromTheMenu() {
        val (_, page) = open("https://example.com/a")
        val web = page.mWeb as MWebKt
        // The find-in-page entry attaches the page's text search view.
        longPressPick(web, WebView.HitTestResult.ANCHOR_TYPE, App.getString(R.string.页内查询))
        assertNotNull(page.mTextSearceView?.parent)

        // The page reports its document complete before the inspector is opened from the menu.
        web.webData.mWebMx!!.readyState("complete")
        longPressPick(web, WebView.HitTestResult.ANCHOR_TYPE, App.getString(R.string.审查元素))
        assertTrue(web.isElementDebugState)
        assertNotNull(page.mElementDebugCodeView?.parent)
        // A scroll, then a tap that shakes a little; the page sits 150px below the screen's top.
        fun touch(action: Int, x: Float, y: Float) = web.dispatchTouchEvent(
            MotionEvent.obtain(0, 0, action, x, y, 0).apply { offsetLocation(0f, -150f) })
        // The first gesture moves 500 px and counts as a scroll, so nothing is selected.
        touch(MotionEvent.ACTION_DOWN, 500f, 800f); touch(MotionEvent.ACTION_MOVE, 500f, 300f); touch(MotionEvent.ACTION_UP, 500f, 300f)
        // The second moves only 2 px and 1 px, still a tap, so the element at its end point (302,
        // 901 - 150 = 751) is selected.
        touch(MotionEvent.ACTION_DOWN, 300f, 900f); touch(MotionEvent.ACTION_MOVE, 302f, 901f); touch(MotionEvent.ACTION_UP, 302f, 901f)
        assertEquals("mbrowser_element_select(document.elementFromPoint(302,751))", shadowOf(web as WebView).lastEvaluatedJavascript)
        // Back first leaves the inspector, is consumed, and drops its code view.
        assertTrue(page.onBack())
        assertFalse(web.isElementDebugState)
        assertNull(page.mElementDebugCodeView)
    }
}

/*
 * Drives the browser's video features under Robolectric, each test starting a browser activity and
 * reading the results back from views, stored preferences, toasts and shared singletons such as
 * AppInfo, Manager and FloatPlayerUtils. The @Before hook registers the film's address with the
 * shadow media player, so a player given that address can prepare and play it. Video pages come
 * from openVideo, which adds the page and idles the main looper before anything is checked.
 * Settings such as AppInfo.videoPlayMode are set before the page is opened. Timed work, like the
 * cast dialog's device search, is run forward with idleFor rather than waited for.
 */
package cn.wellalix.page.videoplayer

import cn.wellalix.idle
import cn.wellalix.startBrowser
import cn.wellalix.find
import cn.wellalix.waitFor
import cn.wellalix.dialog.VideoScreenDialog
import cn.wellalix.frame.vue.VueHistory
import cn.wellalix.page.local.LocalPage
import cn.wellalix.page.web.WebPage
import cn.wellalix.utils.NavUtils
import cn.wellalix.widget.listview.ListView
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.AppInfo
import cn.wellalix.dialog.DlnaDialog
import cn.wellalix.utils.FloatPlayerUtils
import cn.wellalix.utils.Manager
import cn.wellalix.utils.SetViewFullscreen
import cn.wellalix.utils.WidgetUtils
import cn.wellalix.widget.X5PlayView
import cn.wellalix.frame.view.WebVideoView
import cn.wellalix.config.App
import common.util.AppUtils2
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.junit.Before
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import android.view.KeyEvent

/** The video page (recorded in the history), floating player, cast dialog (with no device, and playing on one), the sniffed-video list and full screen (J30-J33), through BrowserActivity. */
@RunWith(RobolectricTestRunner::class)
class VideoTest {
    /**
     * The one address the shadow media player knows before each test; any other address a test
     * plays must be registered the same way, as the sniffing test does for its stream.
     */
    private val FILM = "https://example.com/v/film.mp4"

    /** The host's media player knows the film (a device decodes it): a minute long, ready at once. */
    @Before
    fun film() = ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILM), ShadowMediaPlayer.MediaInfo(60000, 0))

    /**
     * Adds the page to the activity and idles the main looper so posted setup has run. It returns
     * the page itself, so tests reach its views without going through getCurrentPage.
     */
    private fun openVideo(activity: BrowserActivity, url: String): VideoPage {
        val page = VideoPage.newPage("Film", url, false)
        activity.addPage(page)
        idle()
        return page
    }

    @Test
    fun videoPagePlaysTheAddressInTheModeSet() {
        // In mode 1 the test expects the modeDefault button checked and a vmPlayer holding the
        // address; picking modeFloat afterwards must store 3.
        AppInfo.videoPlayMode = 1
        val activity = startBrowser()
        val page = openVideo(activity, FILM)
        assertSame(page, activity.getCurrentPage())
        assertTrue(page.mRoot.findViewById<RadioButton>(R.id.modeDefault).isChecked)
        assertEquals("Film", page.listPlayList.itemAt(0)!!.name)
        assertEquals(FILM, page.player.vmPlayer!!.nUrl)
        assertEquals(View.VISIBLE, page.playerContainer.visibility)
        // A long press on the item offers its address to copy and is consumed, so no click (replay) follows.
        assertTrue(page.listPlayList.getChildAt(0).performLongClick())
        // Choosing another mode keeps it as the setting.
        page.mRoot.findViewById<RadioButton>(R.id.modeFloat).performClick()
        // Checked both in memory and in the stored preference, read with 0 as its default, so a
        // mode kept only in AppInfo fails here.
        assertEquals(3, AppInfo.videoPlayMode)
        assertEquals(3, AppUtils2.getInt("VideoPlayMode", 0))
        // So does the picture mode the player's button steps to.
        AppInfo.videoScreen = 0
        // videoScreen starts at 0, so one press of the picture button is expected to step it to 1
        // and store that 1 under its preference key.
        page.player.vmPlayer!!.controller.findViewById<View>(R.id.btn画面).performClick()
        idle()
        assertEquals(1, AppUtils2.getInt("视频画面", 0))
    }

    @Test
    fun backLeavesThePlayersFullScreenThenTheVideoPageWhichStopsPlaying() {
        // Mode 1 gives the page a vmPlayer whose controller carries the full-screen button used
        // below.
        AppInfo.videoPlayMode = 1
        val activity = startBrowser()
        val page = openVideo(activity, FILM)
        val vm = page.player.vmPlayer!!
        vm.controller.findViewById<View>(R.id.btnFullScreen).performClick()
        idle()
        assertTrue(vm.isFullScreen && vm.isPlaying)
        // Each press sends a BACK key-down to the activity and then idles, so whatever the press
        // posts has run before the next check.
        val back = { activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); idle() }
        // The first press only leaves the player's full screen: the orientation goes back to
        // portrait and the video page stays current.
        back()
        assertFalse(vm.isFullScreen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertSame(page, activity.getCurrentPage())
        // The second press closes the video page itself, leaving the m:home page current, and
        // playback must have stopped.
        back()
        assertEquals("m:home", activity.getCurrentPage()!!.PAGE_URL)
        assertFalse(vm.isPlaying)
    }

    @Test
    fun playedVideoPlaysAgainFromTheHistoryPage() {
        AppInfo.videoPlayMode = 1
        val activity = startBrowser()
        openVideo(activity, FILM)
        // The history page fills its rows asynchronously, hence the waitFor before a row is
        // clicked.
        Manager.open("m:history")
        idle()
        val history = (activity.getCurrentPage() as LocalPage).pageView as VueHistory
        waitFor { history.rows.isNotEmpty() }
        // The click listener is called directly with null parent and view and position 0, the film
        // recorded when it was opened.
        history.nAdapter.onItemClickListener!!.onItemClick(null, null, 0)
        idle()
        assertEquals(FILM, (activity.getCurrentPage() as VideoPage).player.vmPlayer!!.nUrl)
    }

    @Test
    fun x5ModeLoadsThePlayerTemplateAndItsFullScreenShowsThePosition() {
        // Mode 2 is the one that gives the page an x5PlayView, whose web view receives the player
        // template as loaded data.
        AppInfo.videoPlayMode = 2
        val activity = startBrowser()
        // The query holds an ampersand so the check below can see it escaped as &amp; inside the
        // template's src attribute.
        val page = openVideo(activity, "https://example.com/v/film.mp4?a=1&b=2")
        val web = page.x5PlayView!!.view as android.webkit.WebView
        val html = shadowOf(web).lastLoadData.data
        // The loaded html is passed as the failure message, so a mismatch prints the whole
        // template.
        assertTrue(html, html.contains("src=\"https://example.com/v/film.mp4?a=1&amp;b=2\""))
        assertTrue(html.contains("id=\"videoPlay\"") && html.contains("function pauseVideo"))
        assertFalse(html.contains("xxx"))
        // The engine's full screen: the info script runs in the player's page, and the position it reports shows over the video.
        var hidden = false
        // The lambda is the engine's hide callback; it only flips hidden when the full screen is
        // closed from the app's side.
        shadowOf(web).webChromeClient.onShowCustomView(View(activity)) { hidden = true }
        idle()
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("window.webmx.progress("))
        (shadowOf(web).getJavascriptInterface("webmx") as X5PlayView.JsBridge).progress(75)
        assertEquals("01:15", (Manager.fullscreenView as WebVideoView).controlView!!.text.toString())
        Manager.closeFullScreen()
        assertTrue(hidden) // the engine is told the full screen is gone
    }

    @Test
    fun videoSniffedOnAWebPagePlaysFromTheSniffingList() {
        val stream = "https://example.com/v/live.m3u8"
        // The stream must be known to the shadow media player too, or the player created for it
        // could not prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), ShadowMediaPlayer.MediaInfo(60000, 0))
        AppInfo.videoPlayMode = 1
        val activity = startBrowser()
        Manager.open("https://example.com/a")
        idle()
        val web = (activity.getCurrentPage() as WebPage).mWeb!!
        // Two resources are reported, an image and the stream, so the list below shows that only
        // the video one is kept.
        web.onLoadRes("https://example.com/logo.png", null)
        web.onLoadRes(stream, null)
        // resList is read while synchronized on itself, and the wait ends once both reported
        // resources are in it.
        waitFor { synchronized(web.webData.resList) { web.webData.resList.size } == 2 }
        // Opens the dialog that is then looked up by its videoscreen tag.
        NavUtils.open(26)
        idle()
        val list = find<ListView>((activity.supportFragmentManager.findFragmentByTag("videoscreen") as VideoScreenDialog).requireView())!!
        assertEquals(listOf(stream), list.list.map { it.url })
        // A bare View with id btnPlay stands for the row's play button, so the child-click
        // listener is told which button of row 0 was pressed.
        list.nAdapter!!.onItemChildClickListener.onItemChildClick(list.nAdapter, View(activity).apply { id = R.id.btnPlay }, 0)
        idle()
        val player = (activity.getCurrentPage() as VideoPage).player.vmPlayer!!
        assertEquals(stream, player.nUrl)
        assertEquals(mapOf("referer" to "https://example.com/a"), player.headers) // the page's, as the source needs
    }

    @Test
    fun floatingPlayerShowsOverTheActivityHidesAndCloses() {
        val activity = startBrowser()
        // Plays the film in the floating player with no third argument; the view it creates is
        // kept in FloatPlayerUtils.playerView.
        FloatPlayerUtils.play("Film", FILM, null)
        idle()
        val view = FloatPlayerUtils.playerView!!
        // The floating view is attached straight to the activity's content frame, over the pages.
        assertSame(activity.findViewById<FrameLayout>(android.R.id.content), view.parent)
        assertTrue(view.isShowing())
        assertEquals(FILM, view.player.nUrl)
        // hide keeps the view attached but not showing; destroy then detaches it and clears the
        // shared reference.
        FloatPlayerUtils.hide()
        assertFalse(view.isShowing())
        FloatPlayerUtils.destroy()
        assertNull(view.parent)
        assertNull(FloatPlayerUtils.playerView)
    }

    @Test
    fun castDialogTellsWhenNoDeviceIsFound() {
        val activity = startBrowser()
        // Opens the cast dialog for the film; it is found below as the single DlnaDialog fragment.
        WidgetUtils.dlna("Film", FILM)
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DlnaDialog>().single()
        // The dialog searches again while its search is under a second old (by the wall clock).
        Thread.sleep(1100)
        // Runs three seconds of the main looper's delayed work, which covers the dialog's search
        // and its answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("没有发现设备", ShadowToast.getTextOfLatestToast())
        val root = dialog.requireView()
        // After an empty search the refresh button is shown again and the searching indicator is
        // hidden.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.refreshdevice).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.refreshdeviceing).visibility)
    }

    @Test
    fun castDialogClosedDuringItsSearchDropsTheAnswer() {
        val activity = startBrowser()
        WidgetUtils.dlna("Film", FILM)
        idle()
        // Dismissed right after opening, before any delayed search work has run.
        activity.supportFragmentManager.fragments.filterIsInstance<DlnaDialog>().single().dismiss()
        // The pending search work still runs; the check is that it brings no dialog back and
        // throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(activity.supportFragmentManager.fragments.none { it is DlnaDialog })
    }

    @Test
    fun castDialogPlaysTheVideoOnTheDeviceFound() {
        // A renderer stored under dlnaRenderers before the browser starts is what the dialog is
        // expected to find and show as the device.
        AppUtils2.putString("dlnaRenderers", "TV")
        val activity = startBrowser()
        WidgetUtils.dlna("Film", FILM)
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DlnaDialog>().single()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val root = dialog.requireView()
        assertEquals("TV", root.findViewById<TextView>(R.id.tt_device).text.toString())
        root.findViewById<View>(R.id.btnPlay).performClick()
        idle()
        // The control point keeps the actions it executed; the last SetAVTransportURI among them
        // must carry the film's address.
        val sent = dialog.mControlPoint!!.executed.filterIsInstance<SetAVTransportURI>().last()
        assertEquals(FILM, sent.uri)
        assertEquals("已发送到 TV", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fullScreenShowsTheViewOverTheWindowAndCloses() {
        val activity = startBrowser()
        // Collects each value the full-screen callback receives: true when the view is shown,
        // false when it is closed.
        val states = mutableListOf<Boolean>()
        val video = View(activity)
        // The SetViewFullscreen action is run with the browser activity; it attaches the view to
        // the window's decor view and turns the screen to sensor landscape.
        App.withBrowserActivity(SetViewFullscreen({ states.add(it) }, true, video))
        val decor = activity.window.decorView as FrameLayout
        assertSame(decor, video.parent)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        // Closing must detach the view, clear Manager.fullscreenView, restore portrait and report
        // false, giving [true, false] in all.
        Manager.closeFullScreen()
        assertNull(video.parent)
        assertNull(Manager.fullscreenView)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(listOf(true, false), states)
    }
}

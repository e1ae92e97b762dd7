/*
 * Tests ad blocking with rules loaded the way the app loads them at start. start() writes
 * custom.txt under filesDir/adblock, clears AdManager.files, starts the browser and waits for
 * findFile(0), so the steps must run in that order. openPage opens a web page, and its onLoadRes
 * is asked about resource addresses, with true meaning blocked. The tests cover rule syntax,
 * deleting a rule from the block record, which rewrites the rule file, and subscriptions fetched
 * from a local server, switched off and on and deleted.
 */
package cn.wellalix.utils.ad

import cn.wellalix.startBrowser
import cn.wellalix.idle
import cn.wellalix.waitFor
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import cn.wellalix.activity.BrowserActivity
import cn.wellalix.config.AppInfo
import cn.wellalix.dialog.diaAdblockRecord
import cn.wellalix.frame.vue.setup.VueSetupAdblockFileRule
import cn.wellalix.page.local.LocalPage
import cn.wellalix.page.web.WebPage
import cn.wellalix.utils.Manager
import cn.wellalix.utils.NavUtils
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress
import com.sun.net.httpserver.HttpServer
import cn.wellalix.config.sql.AdSubscribeSql
import org.litepal.LitePal

/** Ad blocking (J24): the custom rule file as the app loads it at start, the page's resource hook, the block record, subscriptions. */
@RunWith(RobolectricTestRunner::class)
class AdblockTest {

    /** Writes the custom rules, starts the browser as Android does and waits for AdManager.inin to load them. */
    private fun start(rules: String): BrowserActivity {
        AppInfo.enableAdblock = true
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "adblock")
        dir.mkdirs()
        File(dir, "custom.txt").writeText(rules)
        // Clearing the files makes the wait below pass only after this start has loaded the rules,
        // not on an entry already present.
        AdManager.files.clear()
        val activity = startBrowser()
        waitFor("rules") { AdManager.findFile(0) != null }
        return activity
    }

    private fun openPage(activity: BrowserActivity, url: String): WebPage {
        Manager.open(url)
        idle()
        val page = activity.getCurrentPage() as WebPage
        // Confirms the page really reached the address before resources are checked against it.
        assertEquals(url, page.mWeb!!.webData.url)
        return page
    }

    @Test
    fun rulesBlockExceptAndHideForThePage() {
        val activity = start(
            """
            ! custom
            ||ads.example.net^
            @@||ads.example.net/ok/*
            ||tracker.org^${'$'}third-party
            /popup.js${'$'}domain=news.example.com
            example.com##.banner
            ##.sponsor
            news.example.com#@#.sponsor
            """.trimIndent()
        )
        val web = openPage(activity, "https://news.example.com/a").mWeb!!
        // The ||host^ rule blocks any resource on that host.
        assertTrue(web.onLoadRes("https://ads.example.net/banner.js", null))
        // The @@ exception lets through resources under /ok/ even though the host is blocked.
        assertFalse(web.onLoadRes("https://ads.example.net/ok/lib.js", null))
        // $third-party applies because the resource host tracker.org differs from the page host
        // example.com.
        assertTrue(web.onLoadRes("https://cdn.tracker.org/t.js", null))
        // $domain= limits popup.js to pages on news.example.com, and this page is one of them.
        assertTrue(web.onLoadRes("https://news.example.com/static/popup.js", null))
        assertFalse(web.onLoadRes("https://news.example.com/static/app.js", null))
        // example.com##.banner also covers the subdomain. The global ##.sponsor is cancelled by
        // news.example.com#@#.sponsor, which leaves only .banner.
        assertEquals(listOf(".banner"), AdManager.findRegs("https://news.example.com/a")!!.map { it.elementId })
        // A page outside example.com gets only the global .sponsor.
        assertEquals(listOf(".sponsor"), AdManager.findRegs("https://other.org/")!!.map { it.elementId })

        val own = openPage(activity, "https://www.tracker.org/").mWeb!!
        // On a tracker.org page the tracker resource is first-party, so $third-party does not
        // match.
        assertFalse(own.onLoadRes("https://cdn.tracker.org/t.js", null))
        // The popup.js rule is tied to news.example.com, so it does not apply on this page.
        assertFalse(own.onLoadRes("https://www.tracker.org/popup.js", null))
    }

    @Test
    fun blockRecordListsTheBlockedResourceAndDeletesItsRule() {
        val activity = start("||ads.example.net^\n||other.net^\n")
        val web = openPage(activity, "https://news.example.com/").mWeb!!
        assertTrue(web.onLoadRes("https://ads.example.net/b.js", null))
        // The block is written to the page's resource log asynchronously, together with the rule
        // that matched.
        waitFor("the resource log") { web.webData.resList.any { it.adReg != null } }

        NavUtils.open(27)
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("adblockRecord") as diaAdblockRecord
        waitFor("the record list") { dialog.listView.list.size == 1 }
        assertTrue(dialog.listView.list[0].name.contains("||ads.example.net^"))

        // The tap on a row's delete button is simulated by calling the listener with a bare View
        // given the btnDelete id, at position 0.
        dialog.listView.nAdapter!!.onItemChildClickListener!!
            .onItemChildClick(dialog.listView.nAdapter, View(activity).apply { id = R.id.btnDelete }, 0)
        idle()
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(AdManager.matchAdReg("https://ads.example.net/b.js", "https://news.example.com/"))
        assertNotNull(AdManager.matchAdReg("https://other.net/b.js", "https://news.example.com/"))
        // Deleting the rule rewrites the custom file so that only the remaining line is left.
        assertEquals("||other.net^\n", File(AdManager.rulesPath).readText())
    }

    @Test
    fun subscriptionIsFetchedAndBlocksOrTellsTheUserItCannotBe() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/easylist.txt") { ex ->
                val body = "! list\n||ads.served.net^\n".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        val activity = start("")
        // The "mapi:ad/" prefix followed by a list address subscribes to that list.
        Manager.open("mapi:ad/http://127.0.0.1:${server.address.port}/easylist.txt")
        waitFor("the list") { AdManager.matchAdReg("https://ads.served.net/x.js", "https://example.com/") != null }
        server.stop(0)
        // The subscription is stored under the last segment of its address.
        assertEquals(listOf("easylist.txt"), LitePal.findAll(AdSubscribeSql::class.java).map { it.name })
        // The .invalid top-level name never resolves, so the fetch fails and an error dialog
        // appears.
        Manager.open("mapi:ad/https://rules.invalid/other.txt")
        waitFor("the error dialog") {
            val d = ShadowDialog.getLatestDialog()
            d != null && d.isShowing && d.findViewById<TextView>(android.R.id.message)?.text?.contains(activity.getString(R.string.err_load)) == true
        }
        // The failed subscription is not stored, so the count stays at 1.
        assertEquals(1, LitePal.count(AdSubscribeSql::class.java))
        // The rule page switches it off and on, then deletes it.
        Manager.open("m:setup/adrule")
        idle()
        val page = (activity.getCurrentPage() as LocalPage).pageView as VueSetupAdblockFileRule
        val blocks = { AdManager.matchAdReg("https://ads.served.net/x.js", "https://example.com/") != null }
        waitFor { page.rows.size == 1 }
        // Three steps, each checked right away: a tap switches the list off, a second tap switches
        // it back on, and a long click deletes it.
        for ((tap, blocked) in listOf(true to false, true to true, false to false)) {
            if (tap) page.nAdapter.onItemClickListener!!.onItemClick(null, null, 0)
            else page.nAdapter.onItemLongClickListener!!.onItemLongClick(null, null, 0)
            assertEquals(blocked, blocks())
        }
    }
}

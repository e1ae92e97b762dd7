/*
 * Opens the multi-engine search page through the m:search= address and checks that the keyword
 * reaches the page and every engine tab. The tab pager's adapter holds six fragments, and each
 * gets a url argument with the keyword form-encoded. The first tab's WebFragment has also started
 * on such a URL.
 */
package cn.wellalix.page.mso

import cn.wellalix.idle
import cn.wellalix.startBrowser
import androidx.viewpager.widget.ViewPager
import cn.wellalix.utils.Manager
import ibuger.jizz.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The multi-engine search page (J6), opened by the address m:search=word as the app dispatches it. */
@RunWith(RobolectricTestRunner::class)
class MsoPageTest {

    @Test
    fun searchAddressOpensOneTabPerEngineWithTheWord() {
        val activity = startBrowser()
        Manager.open("m:search=kotlin word")
        idle()
        val page = activity.getCurrentPage() as MsoPage
        assertEquals("kotlin word", page.PAGE_KEYWORD)
        val pager = page.requireView().findViewById<ViewPager>(R.id.viewPager)
        val adapter = pager.adapter as app.nav.util.adapter.TabPagerAdapter
        // Six tabs, one per engine; each url argument carries the space encoded as a plus sign.
        assertEquals(6, adapter.count)
        adapter.fragments.forEach {
            assertTrue(it.requireArguments().getString("url")!!.contains("kotlin+word"))
        }
        val first = adapter.fragments[0] as WebFragment
        // For the first tab the WebView's own data is checked as well, not only its argument.
        assertTrue(first.web.webData.url.contains("kotlin+word"))
    }
}

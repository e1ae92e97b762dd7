package cn.wellalix.utils

import android.os.Looper
import cn.wellalix.activity.BrowserActivity
import common.util.AppUtils2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** User scripts (J25) installed as an extension code from the search box (J26), parsed from its header. */
@RunWith(RobolectricTestRunner::class)
class ScriptUtilsTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    @Test
    fun extensionCodeFromTheSearchBoxInstallsTheUserScript() {
        AppUtils2.putBoolean("firstOpen", false)
        val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        idle()
        val code = "// ==UserScript==\n// @name Greeter\n// @match https://*.example.com/*\n// @run-at document-end\n// ==/UserScript==\ndocument.title='hi';"
        var type: Any? = null
        ExtendUtils.checkExtend(code, { _, _ -> }, { type = it })
        assertEquals(1, type)
        waitFor("the script") { ScriptUtils.scripts.any { it.name == "Greeter" } }
        assertEquals(listOf("https://*.example.com/*"), ScriptUtils.scripts.first { it.name == "Greeter" }.match)

        assertEquals("document-end", ScriptUtils.scripts.first { it.name == "Greeter" }.runat)
    }
}

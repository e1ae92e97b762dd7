package cn.wellalix.utils

import cn.wellalix.startBrowser
import cn.wellalix.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** User scripts (J25) installed as an extension code from the search box (J26), parsed from its header. */
@RunWith(RobolectricTestRunner::class)
class ScriptUtilsTest {

    @Test
    fun extensionCodeFromTheSearchBoxInstallsTheUserScript() {
        val activity = startBrowser()
        val code = "// ==UserScript==\n// @name Greeter\n// @match https://*.example.com/*\n// @run-at document-end\n// ==/UserScript==\ndocument.title='hi';"
        var type: Any? = null
        ExtendUtils.checkExtend(code, { _, _ -> }, { type = it })
        assertEquals(1, type)
        waitFor("the script") { ScriptUtils.scripts.any { it.name == "Greeter" } }
        assertEquals(listOf("https://*.example.com/*"), ScriptUtils.scripts.first { it.name == "Greeter" }.match)

        assertEquals("document-end", ScriptUtils.scripts.first { it.name == "Greeter" }.runat)
    }
}

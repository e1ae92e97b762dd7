package app.nav.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The @match rule that user scripts run by: "*.host" after any scheme takes the host and its subdomains only. */
class UrlMatcherTest {

    @Test
    fun subdomainWildcardTakesTheBareHostAfterAnyScheme() {
        for (rule in listOf("*://*.example.com/*", "https://*.example.com/*")) {
            assertTrue(UrlMatcher.match("https://example.com/a", rule, false))
            assertTrue(UrlMatcher.match("https://m.example.com/a", rule, false))
            assertFalse(UrlMatcher.match("https://badexample.com/a", rule, false))
        }
        assertFalse(UrlMatcher.match("http://m.example.com/a", "https://*.example.com/*", false))
    }
}

/*
 * Checks LinkParser's address handling: media detection by extension, embedded address or site
 * rule, URL validity, relative resolution, extension lookup and main domain extraction.
 */
package app.url.parse

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LinkParserTest {

    /**
     * parseMediaLink reports through a callback; found stays null if it never fires.
     */
    private fun media(link: String, rule: String? = null): Pair<String, String>? {
        var found: Pair<String, String>? = null
        LinkParser.parseMediaLink(link, rule) { url, type -> found = url to type }
        return found
    }

    @Test
    fun mediaLinksAreKnownByTheirExtension() {
        assertEquals("http://a.example/v/1.m3u8?t=1" to "m3u8", media("http://a.example/v/1.m3u8?t=1"))
        // The "#" fragment is dropped from the reported address.
        assertEquals("http://a.example/v/1.mp4" to "mp4", media("http://a.example/v/1.mp4#start"))
        // "+" is decoded to a space in the reported address.
        assertEquals("http://a.example/v/1 2.flv" to "flv", media("http://a.example/v/1+2.flv"))
        assertEquals("http://a.example/v/1.rmvb" to "rmvb", media("http://a.example/v/1.rmvb"))
        // "rm" is matched on its own, not only as the start of "rmvb".
        assertEquals("http://a.example/v/1.rm" to "rm", media("http://a.example/v/1.rm"))
        // A "%" that starts no escape is kept as it is.
        assertEquals("http://a.example/v/1.mp4?p=5%" to "mp4", media("http://a.example/v/1.mp4?p=5%"))
        // The extension must end the path, so ".mp4x" is not media.
        assertNull(media("http://a.example/v/1.mp4x"))
        assertNull(media("http://a.example/page.html"))
        // For a streaming scheme the type is the scheme itself.
        assertEquals("rtmp://live.example/x" to "rtmp", media("rtmp://live.example/x"))
    }

    @Test
    fun embeddedAddressOrSiteRuleDecides() {
        // An address inside the query decides the type instead of the outer page.
        assertEquals("http://v.example/a.mkv" to "mkv", media("http://p.example/play?u=http://v.example/a.mkv"))
        assertEquals("http://v.example/a.rmvb" to "rmvb", media("http://p.example/play?u=http://v.example/a.rmvb"))
        assertNull(media("http://p.example/play?u=http://v.example/a.mp3"))
        // With a site rule, the regex match is decoded and reported with an empty type.
        assertEquals("id=7 x" to "", media("http://a.example/p?id=7%20x", "id=[^&]+"))
        // A rule that matches nothing rejects even a plain .mp4 link.
        assertNull(media("http://a.example/v/1.mp4", "nomatch"))
    }

    @Test
    fun validUrlsAreDomainsSchemesOrIpv4() {
        assertTrue(LinkParser.isValidUrl("www.example.com"))
        // Surrounding spaces are ignored.
        assertTrue(LinkParser.isValidUrl(" https://a.example/x?y=1 "))
        assertTrue(LinkParser.isValidUrl("file:///sdcard/a.txt"))
        assertTrue(LinkParser.isValidUrl("1.2.3.4:8080/a"))
        // An octet above 255, or one with a leading zero, makes the IPv4 form invalid.
        assertFalse(LinkParser.isValidUrl("1.2.3.256"))
        assertFalse(LinkParser.isValidUrl("01.2.3.4"))
        assertFalse(LinkParser.isValidUrl("just words"))
        assertFalse(LinkParser.isValidUrl(null))
    }

    @Test
    fun relativeAddressesResolveAgainstThePage() {
        val page = "https://site.example/p/q.html"
        // Internal addresses, fragments and plain words come back unchanged.
        assertEquals("m:home", LinkParser.resolveUrl("m:home", page))
        assertEquals("#top", LinkParser.resolveUrl("#top", page))
        assertEquals("word", LinkParser.resolveUrl("word", page))
        // A scheme-relative address takes the page's scheme.
        assertEquals("https://cdn.example/a.js", LinkParser.resolveUrl("//cdn.example/a.js", page))
        assertEquals("https://site.example/img/a.png", LinkParser.resolveUrl("/img/a.png", page))
        // A relative path resolves against the page's directory, /p/.
        assertEquals("https://site.example/p/a.png", LinkParser.resolveUrl("a.png", page))
        // A base with no scheme gives http.
        assertEquals("http://site.example/a.png", LinkParser.resolveUrl("a.png", "site.example"))
        // Escaped slashes "\/" are unescaped, even with a null base.
        assertEquals("https://x.example/a/b", LinkParser.resolveUrl("https://x.example\\/a\\/b", null))
    }

    @Test
    fun suffixAndMainDomain() {
        // The extension keeps its case and ignores the query's dot.
        assertEquals("MP4", LinkParser.getUrlExtension("http://a.example/v.MP4?x=1.2"))
        assertNull(LinkParser.getUrlExtension("http://a.example/dir"))
        assertTrue(LinkParser.isPlayableUrl("http://a.example/v.MP4?x=1"))
        assertTrue(LinkParser.isPlayableUrl("rtsp://cam.example/live"))
        assertEquals("example.com", LinkParser.extractDomain("https://www.example.com/a"))
        assertEquals("example.com.cn", LinkParser.extractDomain("https://news.example.com.cn/a"))
        // A host that is not a valid domain gives an empty string.
        assertEquals("", LinkParser.extractDomain("*ads.example/"))
    }
}
